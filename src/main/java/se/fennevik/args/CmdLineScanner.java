/*
 * Walks a command line from left to right and reports each argument that starts with "-" to the
 * listener as a long or short option, with a value taken after "=" or from the next non-dash
 * argument when the listener requires one. Scanning ends at "--", at the end of the arguments, or
 * at the first non-option argument when breaking is enabled. Whatever is left becomes
 * remainingArgs.
 */
package se.fennevik.args;

import java.util.Locale;

public class CmdLineScanner {

	private String[] remainingArgs;
	private boolean breakOnNoOptionArg = false;
	private final CmdLineScannerListener listener;

	public CmdLineScanner(CmdLineScannerListener listener) {
		this.listener = listener;
	}

	/**
	 * Processes a command line sent from {@code main()}, using the default locale.
	 * @param args the command line.
	 * @throws IllegalOptionValueException
	 * @throws UnknownOptionException
	 */
	public final void parse(String[] args) throws IllegalOptionValueException, UnknownOptionException {
		parse(args, Locale.getDefault());
	}

	public void setBreakOnNoOptionArg(boolean breakOnNoOptionArg) {
		this.breakOnNoOptionArg = breakOnNoOptionArg;
	}

	/**
	 * Processes a command line.
	 * @param args the command line.
	 * @param locale the locale being used.
	 * @throws IllegalOptionValueException
	 * @throws UnknownOptionException
	 */
	public final void parse(String[] args, Locale locale) throws IllegalOptionValueException, UnknownOptionException {
		int i;
		for (i = 0; i < args.length; i++) {
			if (args[i].startsWith("-")) {
				// The "--" itself is skipped, so it does not appear in remainingArgs.
				if (args[i].equals("--")) {
					i++;
					break;
				}
				String argOpt = args[i];
				String argValue = null;
				// Splits at the first "=", so "--port=80" gives name "port" and value "80", and
				// "--a=b=c" gives value "b=c".
				int eqIdx = argOpt.indexOf('=');
				if (eqIdx != -1) {
					argValue = argOpt.substring(eqIdx + 1);
					argOpt = argOpt.substring(0, eqIdx);
				}
				String optionLong = null;
				String optionShort = null;
				if (argOpt.startsWith("--")) {
					argOpt = argOpt.substring(2);
					optionLong = argOpt;
				} else {
					argOpt = argOpt.substring(1);
					optionShort = argOpt;
				}
				// For ["-o", "out.txt"] with o requiring an argument, the value is "out.txt" and i
				// moves past it; an argument such as "-5" is never taken as a value.
				if (argValue == null && i + 1 < args.length) {
					String nextArg = args[i + 1];
					if (!nextArg.startsWith("-")) {
						boolean takeValue;
						if (optionLong != null) {
							takeValue = listener.isLongOptionArgumentRequired(optionLong);
						} else {
							takeValue = listener.isShortOptionArgumentRequired(optionShort);
						}
						if (takeValue) {
							argValue = nextArg;
							i++;
						}
					}
				}
				if (optionLong != null) {
					listener.onLongOption(optionLong, argValue);
				} else {
					listener.onShortOption(optionShort, argValue);
				}
			} else {
				if (breakOnNoOptionArg)
					break;
				listener.onNoOption(args[i]);
			}
		}
		// With five arguments and a stop at index 3, two remain; a full pass leaves an empty
		// array.
		remainingArgs = new String[args.length - i];
		System.arraycopy(args, i, remainingArgs, 0, remainingArgs.length);
	}

	public String[] remainingArgs() {
		return remainingArgs;
	}
}
