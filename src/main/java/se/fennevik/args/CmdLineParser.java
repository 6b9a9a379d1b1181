/*
 * Collects option definitions by long and short name and drives a CmdLineScanner whose listener
 * callbacks resolve each name and store the parsed value in a map keyed by option. When a value
 * may follow an option, the scanner first asks the listener whether the next argument is that
 * value, and only then reports the option, so an unknown name can fail at either step. A short
 * name that matches no option is treated as a bundle of single-character flags such as "-vq".
 * Values persist across parse calls, and later values overwrite earlier ones.
 */
package se.fennevik.args;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Processes command line arguments. Options must be supplied before
 * any command line arguments that are not options.
 */
public class CmdLineParser {

	private final Map<String, Option<?>> optionByLongName = new HashMap<>();
	private final Map<String, Option<?>> optionByShortName = new HashMap<>();
	private final Map<Option<?>, Object> values = new HashMap<>();
	/**
	 * The listener turns scanner events into lookups in the two name maps. Its argument-required
	 * answers decide whether the scanner consumes the next argument as a value.
	 */
	private final CmdLineScanner scanner = new CmdLineScanner(new CmdLineScannerListener() {
		@Override
		public void onLongOption(String name, String value) throws UnknownOptionException, IllegalOptionValueException, MissingOptionArgumentException {
			handleOption(optionByLongName.get(name), name, value);
		}

		@Override
		public void onShortOption(String name, String value) throws UnknownOptionException, IllegalOptionValueException, MissingOptionArgumentException {
			Option<?> option = optionByShortName.get(name);
			// The bundle path is taken only when the name is unknown and no value came with it, so
			// "-vq=x" with no option named "vq" fails in handleOption as unknown.
			if (option == null && value == null)
				handleMultiOption(name);
			else {
				handleOption(option, name, value);
			}
		}

		@Override
		public void onNoOption(String value) throws UnknownOptionException, IllegalOptionValueException, MissingOptionArgumentException {
			// Reached only when breakOnNoOptionArg is false, and then any positional argument
			// counts as an error.
			throw new UnknownOptionException(value);
		}

		@Override
		public boolean isLongOptionArgumentRequired(String name) throws UnknownOptionException {
			Option<?> option = optionByLongName.get(name);
			if (option == null)
				throw new UnknownOptionException(name);
			return option.requiresArgument();
		}

		@Override
		public boolean isShortOptionArgumentRequired(String name) throws UnknownOptionException {
			Option<?> option = optionByShortName.get(name);
			if (option != null)
				return option.requiresArgument();
			// With flags v and q registered, "vq" passes here; if either letter is unknown or
			// needs an argument, the whole name is rejected.
			if (!isMultiOption(name))
				throw new UnknownOptionException(name);
			// A bundle holds only options that take no argument, so it takes none.
			return false;
		}
	});
	private Locale locale;

	/**
	 * Creates a basic options parser without any options.
	 */
	public CmdLineParser() {
		// Stopping at the first non-option argument is the default, so positional arguments end
		// option processing and land in remainingArgs.
		scanner.setBreakOnNoOptionArg(true);
	}

	public void setBreakOnNoOptionArg(boolean breakOnNoOptionArg) {
		scanner.setBreakOnNoOptionArg(breakOnNoOptionArg);
	}

	/**
	 * A null value is accepted for options that take no argument, and it is passed on to
	 * parseValue as null.
	 */
	private void handleOption(Option<?> option, String name, String value)
		throws UnknownOptionException, MissingOptionArgumentException, IllegalOptionValueException {
		if (option == null)
			throw new UnknownOptionException(name);
		if (value == null && option.requiresArgument())
			throw new MissingOptionArgumentException(option);
		// Uses the locale stored by the latest parse call; a repeated option replaces the earlier
		// value.
		values.put(option, option.parseValue(value, locale));
	}

	private boolean isMultiOption(String name) {
		// A lone "-" yields an empty short name, which is never a bundle.
		if (name.length() == 0)
			return false;
		for (char ch : name.toCharArray()) {
			String chs = Character.toString(ch);
			Option<?> option = optionByShortName.get(chs);
			if (option == null || option.requiresArgument()) {
				return false;
			}
		}
		return true;
	}

	private void handleMultiOption(String name) throws UnknownOptionException, MissingOptionArgumentException, IllegalOptionValueException {
		for (char ch : name.toCharArray()) {
			String chs = Character.toString(ch);
			Option<?> option = optionByShortName.get(chs);
			// An unknown letter reports the whole bundle name, and any letters before it have
			// already been stored.
			if (option == null)
				throw new UnknownOptionException(name);
			if (option.requiresArgument()) {
				throw new MissingOptionArgumentException(option);
			}
			values.put(option, option.parseValue(null, locale));
		}
	}

	/**
	 * Registers a collection of options.
	 * @param options options to add
	 */
	public final void addOptions(Collection<Option<?>> options) {
		for (Option<?> option : options) {
			addOption(option);
		}
	}

	/**
	 * Registers an option.
	 * @param option option to add
	 */
	public final <T> Option<T> addOption(Option<T> option) {
		// A second option with the same long name replaces the first in the long-name map.
		optionByLongName.put(option.longName(), option);
		if (option.shortName() != null)
			optionByShortName.put(option.shortName(), option);
		return option;
	}

	/**
	 * Processes a command line sent from {@code main()}, using the default locale.
	 */
	public final void parse(String[] args) throws IllegalOptionValueException, UnknownOptionException {
		parse(args, Locale.getDefault());
	}

	/**
	 * Processes a command line.
	 * @param args the command line.
	 * @param locale the locale being used.
	 */
	public final void parse(String[] args, Locale locale) throws IllegalOptionValueException, UnknownOptionException {
		// Must be set before scanning, because handleOption reads it during the callbacks.
		this.locale = locale;
		scanner.parse(args, locale);
	}

	/**
	 * Returns the parser's own map rather than a copy, so callers see and can change the stored
	 * values.
	 */
	public Map<Option<?>, Object> values() {
		return values;
	}

	/**
	 * Null until parse has run.
	 */
	public String[] remainingArgs() {
		return scanner.remainingArgs();
	}
}
