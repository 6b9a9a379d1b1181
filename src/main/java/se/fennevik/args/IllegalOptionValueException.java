/*
 * Checked exception holding the option and the raw value that failed. The two-argument constructor
 * builds the message, so option "port" with short name "p" and value "x" gives: Illegal value "x"
 * for option --port/-p.
 */
package se.fennevik.args;

/**
 * Thrown when an illegal value of an option has been specified.
 */
public class IllegalOptionValueException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Option<?> option;
	private final String value;

	public IllegalOptionValueException(Option<?> option, String value, String msg) {
		super(msg);
		this.option = option;
		this.value = value;
	}

	public IllegalOptionValueException(Option<?> option, String value) {
		this(option, value, "Illegal value \"" + value
			+ "\" for option --" + option.longName()
			+ (option.shortName() != null ? "/-" + option.shortName() : ""));
	}

	public Option<?> getOption() {
		return option;
	}

	public String getValue() {
		return value;
	}
}
