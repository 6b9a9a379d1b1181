/*
 * Callbacks for CmdLineScanner. The argument-required queries come before the matching
 * onLongOption or onShortOption call and decide whether the next argument is consumed as that
 * option's value.
 */
package se.fennevik.args;

public interface CmdLineScannerListener {
	void onLongOption(String name, String value) throws UnknownOptionException, IllegalOptionValueException, MissingOptionArgumentException;
	void onShortOption(String name, String value) throws UnknownOptionException, IllegalOptionValueException, MissingOptionArgumentException;
	void onNoOption(String value) throws UnknownOptionException, IllegalOptionValueException, MissingOptionArgumentException;
	boolean isShortOptionArgumentRequired(String name) throws UnknownOptionException;
	boolean isLongOptionArgumentRequired(String name) throws UnknownOptionException;
}
