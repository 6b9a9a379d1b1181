package se.fennevik.args;

/**
 * Settings of one option taken from its ConfigOption annotation. name and type are never null,
 * since they fall back to values derived from the property. shortname, defaultValue and
 * description are null when the annotation left them empty.
 */
public class ConfigOptionInfo {

	private final String name;
	private final String shortname;
	private final boolean optional;
	private final String type;
	private final boolean mask;
	private final String defaultValue;
	private final String description;

	ConfigOptionInfo(String name, String shortname, boolean optional, String type, boolean mask, String defaultValue, String description) {
		this.name = name;
		this.shortname = shortname;
		this.optional = optional;
		this.type = type;
		this.mask = mask;
		this.defaultValue = defaultValue;
		this.description = description;
	}

	/**
	 * The full option name of the option.
	 * @return the full option name of the option
	 */
	public String name() {
		return this.name;
	}

	/**
	 * An optional short-form of the option name.
	 * @return an optional short-form of the option name
	 */
	public String shortname() {
		return this.shortname;
	}

	/**
	 * Whether the option may be omitted.
	 * @return whether the option may be omitted
	 */
	public boolean optional() {
		return this.optional;
	}

	/**
	 * The type of the option.
	 * @return the type of the option
	 */
	public String type() {
		return this.type;
	}

	/**
	 * Whether the option value should be masked when output.
	 * @return whether the option value should be masked when output
	 */
	public boolean mask() {
		return this.mask;
	}

	/**
	 * The default value of the option.
	 * @return the default value of the option
	 */
	public String defaultValue() {
		// Null when no default was given; such options are left out of
		// ConfigOptionScanner.getDefaultValues().
		return this.defaultValue;
	}

	/**
	 * An optional description of the option.
	 * @return an optional description of the option
	 */
	public String description() {
		return this.description;
	}
}
