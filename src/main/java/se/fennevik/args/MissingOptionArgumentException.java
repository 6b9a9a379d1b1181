package se.fennevik.args;

/**
 * Thrown when no value was specified for an option that requires a value.
 */
public class MissingOptionArgumentException extends IllegalOptionValueException {

	private static final long serialVersionUID = 1L;

	/**
	 * No value was given, so it is recorded as an empty string. Callers catching
	 * IllegalOptionValueException also catch this.
	 */
	public MissingOptionArgumentException(Option<?> option) {
		super(option, "", "Missing argument for option --" + option.longName()
			+ (option.shortName() != null ? "/-" + option.shortName() : ""));
	}
}
