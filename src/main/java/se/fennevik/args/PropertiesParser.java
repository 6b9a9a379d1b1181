package se.fennevik.args;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Parse properties into an options.
 */
public class PropertiesParser {
    /**
     * Keyed by long name only; a later option with the same long name replaces the earlier one.
     */
    private final Map<String, Option<?>> options = new HashMap<>();
    /**
     * Values accumulate across parse calls, and a later value for the same option overwrites the
     * earlier one.
     */
    private final Map<Option<?>, Object> values = new HashMap<>();

    /**
     * Add a collection of options to their known list
     * @param options a collection of options to add
     */
    public final void addOptions(Collection<Option<?>> options) {
        for (Option<?> option : options) {
            addOption(option);
        }
    }

    /**
     * Add a new option to its known list
     * @param option the option to add
     * @return {@code option}
     */
    public final <T> Option<T> addOption(Option<T> option) {
        options.put(option.longName(), option);
        return option;
    }

    /**
     * Parse properties into options. Values are available via {@link #values()}.
     * <p>
     * Same as {@code parse(properties, Locale.getDefault())}
     * @param properties properties to parse
     * @throws IllegalOptionValueException
     * @throws UnknownOptionException
     */
    public final void parse(Properties properties) throws IllegalOptionValueException, UnknownOptionException {
        parse(properties, Locale.getDefault());
    }

    /**
     * Parse given {@code properties} into map of options. Values are available via {@link #values()}.
     * @param properties configuration to process
     * @param locale current locale to use for numbers and strings
     * @throws IllegalOptionValueException if an option could not be parsed into its target class (a list or map value)
     * @throws UnknownOptionException unknown option in configuration file
     */
    public final void parse(Properties properties, Locale locale) throws IllegalOptionValueException, UnknownOptionException {
        // The first unknown key or bad value stops parsing; values parsed before it stay in the
        // map. Properties iteration order is not defined.
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            Option<?> option = options.get(( String ) entry.getKey());
            if (option == null) {
                throw new UnknownOptionException(( String ) entry.getKey());
            }
            // A key with an empty value passes "", which e.g. BooleanOption rejects and ListOption
            // turns into an empty list.
            Object value = option.parseValue(( String ) entry.getValue(), locale);
            values.put(option, value);
        }
    }

    /**
     * Mapping of options to values after parsing is complete
     * @return the map with the values
     */
    public Map<Option<?>, Object> values() {
        // The live map, not a copy; callers may clear it.
        return values;
    }
}
