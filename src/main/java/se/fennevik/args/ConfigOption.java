package se.fennevik.args;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Read by reflection in ConfigOptionScanner. It counts only on a property that has both a public
 * getter and a public setter of the same type. Empty strings mean "not set" and become null, or
 * derived values for name and type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ConfigOption {
	/**
	 * The name of the option. Supplying an explicit name overrides
	 * the automatic conversion of the property name.
	 */
	public String name() default "";
	/**
	 * The optional short name of the option (a single character).
	 */
	public String shortname() default "";
	/**
	 * Whether the option is optional.
	 */
	public boolean optional() default false;
	/**
	 * An optional human-readable name of the option. If not
	 * supplied a default is used based on the type of the option.
	 */
	public String type() default "";
	/**
	 * Whether the value of this option should be masked in formatted
	 * output.
	 */
	public boolean mask() default false;
	/**
	 * The default value of the option.
	 */
	public String defaultValue() default "";
	/**
	 * A description of the option.
	 */
	public String description() default "";
}
