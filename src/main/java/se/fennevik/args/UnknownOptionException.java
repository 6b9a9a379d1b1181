/*
 * Checked exception for an option name that matches no known option; it keeps the name for
 * getOption and quotes it in the message.
 */
package se.fennevik.args;

/**
 * Unknown option (typically in configuration file).
 */
public class UnknownOptionException extends Exception {
    private static final long serialVersionUID = 1L;
    
    private final String option;

    public UnknownOptionException(String option) {
        // For the name foo, the message reads: Unknown option "foo".
        super("Unknown option \"" + option + "\"");
        this.option = option;
    }

    public String getOption() {
        return option;
    }
}
