package se.fennevik.args;

import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Helper class for constructing {@link Option}s and printing them
 *
 * All generic {@code addXOption} methods add the option to this {@code OptionsHelper} object and
 * return the created option.
 */
public class OptionsHelper {

    /**
     * Insertion-ordered, so help lists options in the order they were added; adding an option
     * again replaces its text but keeps its place.
     */
    private final LinkedHashMap<Option<?>,String> descriptions = new LinkedHashMap<Option<?>, String>();
    private final LinkedHashMap<Option<?>,String> valueTypeDescs = new LinkedHashMap<Option<?>, String>();
    /**
     * Option does not override equals, so identity decides duplicates and the same instance is
     * stored once.
     */
    private final Set<Option<?>> options = new LinkedHashSet<>();

    /**
     * Add given option
     * @param option the option
     * @param valueTypeDesc value type string (used when printing the option). If null, a default value is used.
     * @param description description (used when printing the option)
     * @return the option {@code option}
     */
    public <T> Option<T> addOption(Option<T> option, String valueTypeDesc, String description) {
        options.add(option);
        descriptions.put(option, description);
        valueTypeDescs.put(option, valueTypeDesc);
        return option;
    }

    /**
     * Add all options in {@code scanner}
     * @param scanner a {@link ConfigOptionScanner} initialized with configuration objects
     */
    public void addOptions(ConfigOptionScanner scanner) {
        // Builds "<description> Default: <value> (required)", with a single space only between
        // parts present, e.g. "Port. Default: 80".
        for (Option<?> option : scanner.getOptions()) {
            ConfigOptionInfo info = scanner.getOptionInfo(option);
            StringBuilder descr = new StringBuilder();
            if (info.description() != null) {
                descr.append(info.description());
            }
            if (info.defaultValue() != null) {
                if (descr.length()!=0) {
                    descr.append(" ");
                }
                descr.append("Default: ").append(info.defaultValue());
            }
            if (!info.optional()) {
                if (descr.length()!=0) {
                    descr.append(" ");
                }
                descr.append("(required)");
            }
            // The scanner's type string becomes the value type shown in help; null falls back in
            // mkOptionOutput.
            addOption(option, info.type(), descr.toString());
        }
    }

    /**
     * Add {@link Option.BooleanOption}
     * @param shortName the short name or null
     * @param longName the long name
     * @param valueTypeDesc value type string (or null)
     * @param description description
     * @return the boolean option
     */
    public Option<Boolean> addBooleanOption(String shortName, String longName, String valueTypeDesc, String description) {
        if (valueTypeDesc == null) {
            // So the built-in flags appear as "-h, --help=bool".
            valueTypeDesc = "bool";
        }
        return addOption(new Option.BooleanOption(shortName, longName), valueTypeDesc, description);
    }

    /**
     * Add {@link Option.IntegerOption}
     * @param shortName the short name or null
     * @param longName the long name
     * @param valueTypeDesc value type string (or null)
     * @param description description
     * @return the integer option
     */
    public Option<Integer> addIntegerOption(String shortName, String longName, String valueTypeDesc, String description) {
        if (valueTypeDesc == null) {
            valueTypeDesc = "int";
        }
        return addOption(new Option.IntegerOption(shortName, longName), valueTypeDesc, description);
    }

    /**
     * Add {@link Option.LongOption}
     * @param shortName the short name or null
     * @param longName the long name
     * @param valueTypeDesc value type string (or null)
     * @param description description
     * @return the long option
     */
    public Option<Long> addLongOption(String shortName, String longName, String valueTypeDesc, String description) {
        if (valueTypeDesc == null) {
            valueTypeDesc = "long";
        }
        return addOption(new Option.LongOption(shortName, longName), valueTypeDesc, description);
    }

    /**
     * Add {@link Option.SocketAddressOption}
     * @param shortName the short name or null
     * @param longName the long name
     * @param valueTypeDesc value type string (or null)
     * @param description description
     * @return the socket address option
     */
    public Option<InetSocketAddress> addSocketAddressOption(String shortName, String longName, String valueTypeDesc, String description) {
        if (valueTypeDesc == null) {
            valueTypeDesc = "hostport";
        }
        return addOption(new Option.SocketAddressOption(shortName, longName), valueTypeDesc, description);
    }

    /**
     * Add {@link Option.DoubleOption}
     * @param shortName the short name or null
     * @param longName the long name
     * @param valueTypeDesc value type string (or null)
     * @param description description
     * @return the double option
     */
    public Option<Double> addDoubleOption(String shortName, String longName, String valueTypeDesc, String description) {
        if (valueTypeDesc == null) {
            valueTypeDesc = "double";
        }
        return addOption(new Option.DoubleOption(shortName, longName), valueTypeDesc, description);
    }

    /**
     * Add {@link Option.StringOption}
     * @param shortName the short name or null
     * @param longName the long name
     * @param valueTypeDesc value type string (or null)
     * @param description description
     * @return the string option
     */
    public Option<String> addStringOption(String shortName, String longName, String valueTypeDesc, String description) {
        if (valueTypeDesc == null) {
            valueTypeDesc = "string";
        }
        return addOption(new Option.StringOption(shortName, longName), valueTypeDesc, description);
    }

    /**
     * Return collection of options (immutable)
     * @return the options
     */
    public Collection<Option<?>> getOptions() {
        // Unmodifiable views, not copies; later additions show through.
        return Collections.unmodifiableSet(options);
    }

    /**
     * Return map of option descriptions (immutable)
     * @return the descriptions
     */
    public Map<Option<?>,String> getDescriptions() {
        return Collections.unmodifiableMap(descriptions);
    }

    /**
     * Return map of option types (immutable)
     * @return the types
     */
    public Map<Option<?>,String> getTypeNames() {
        return Collections.unmodifiableMap(valueTypeDescs);
    }

    /**
     * Transform string with camel case to underscore-delimited string
     * @param camelCase a string in camelCase
     * @return the transformed string in {@code under_score} (lower case) form
     */
    public static String toUnderscoreDelim(String camelCase) {
        // An underscore goes only before an uppercase letter that follows a non-uppercase char,
        // e.g. "fooBar" gives "foo_bar", "maxHTTPSize" gives "max_httpsize", and "Foo" gives
        // "foo".
        StringBuilder str = new StringBuilder();
        boolean lower = false;
        for (char ch: camelCase.toCharArray()) {
            if (Character.isUpperCase(ch)) {
                if (lower) {
                    str.append('_');
                }
                lower = false;
                ch = Character.toLowerCase(ch);
            } else {
                lower = true;
            }
            str.append(ch);
        }
        return str.toString();
    }

    /**
     * Prints a description of all options to {@code out}.
     * <p>
     * Equivalent to {@code printOptions(out, 2, 20, 58)}
     *
     * @param out the output stream.
     */
    public void printOptions(PrintStream out) {
        printOptions(out, 2, 20, 58);
    }

    /**
     * Prints a description of all options to {@code out}.
     *
     * @param out the output stream.
     * @param indent number of spaces in front of each line.
     * @param optionWidth number of characters reserved for the option string + 2 spaces. A value of 0 is translated
     *                    to a value of the longest option string (an expensive operation).
     * @param descriptionWidth how many characters are available for the description. A negative number gives the
     *                         total line width, from which indent and option width are subtracted. A value of 0 throws
     *                         an {@link IllegalArgumentException}.
     */
    public void printOptions(PrintStream out, int indent, int optionWidth, int descriptionWidth) {
        // Checks come first so a bad width fails before anything is printed.
        if (indent < 0) {
            throw new IllegalArgumentException("Indent must be >= 0");
        } else if (optionWidth < 0) {
            throw new IllegalArgumentException("Option width must be >= 0");
        } else if (descriptionWidth == 0) {
            throw new IllegalArgumentException("Description width must be != 0");
        }

        if (optionWidth == 0) {
            // Measures the widest option string, e.g. "-p, --port=int" is 14 chars, giving a width
            // of 16.
            int max = 0;
            StringBuilder sb = new StringBuilder();
            for (Option<?> o : this.options) {
                sb.setLength(0);
                sb = mkOptionOutput(sb, o);
                if (sb.length() > max) {
                    max = sb.length();
                }
            }
            optionWidth = max + 2;
        }
        if (descriptionWidth < 0) {
            // Negative width is the total line width
            descriptionWidth = Math.abs(descriptionWidth) - optionWidth - indent;
        }

        // The writer indents wrapped lines by indent plus option width, so continuation lines line
        // up under the description column.
        WordWriter writer = new WordWriter(out, indent + optionWidth, descriptionWidth);
        for ( Map.Entry<Option<?>,String> entry : descriptions.entrySet() ) {
            Option<?> option = entry.getKey();
            String descr = entry.getValue();

            // The argument is only capacity; the indent spaces are printed separately.
            StringBuilder optionStr = new StringBuilder(indent);
            mkOptionOutput(optionStr, option);

            for (int i = 0; i < indent; i++) {
                out.print(' ');
            }

            // The +1 keeps at least one space before the description; an option string as wide as
            // the column pushes the description to the next line.
            if (optionStr.length() + 1 > optionWidth) {
                // description should go to the next line
                out.print(optionStr);
                if (descr != null) {
                    out.println();
                    for (int i = 0; i < indent; i++) {
                        out.print(' ');
                    }
                    for (int i = 0; i < optionWidth; i++) {
                        out.print(' ');
                    }
                }
            } else {
                // options fits
                int padding = optionWidth - optionStr.length();
                for (int i = 0; i < padding; i++) {
                    optionStr.append(' ');
                }
                out.print(optionStr);
            }
            if (descr != null) {
                // The line already holds the indent and option column, so the writer must not
                // indent it again.
                writer.noIndent();
                writer.println(descr);
            } else {
                // An option without a description gets only its own line.
                out.println();
            }
        }
    }

    /**
     * Produces "-s, --long=type", e.g. "-p, --port=int", or only "--long..." when there is no
     * short name.
     */
    StringBuilder mkOptionOutput(StringBuilder optionStr, Option<?> option) {
        String valueTypeDesc = valueTypeDescs.get(option);
        if (option.shortName() != null) {
            optionStr.append('-').append(option.shortName()).append(", ");
        }
        optionStr.append("--").append(option.longName());

        // With no type text, an option that needs an argument shows "=value", and an option whose
        // argument is optional shows no suffix.
        if (valueTypeDesc == null  && option.requiresArgument()) {
            valueTypeDesc = "value";
        }

        if (valueTypeDesc != null) {
            optionStr.append('=').append(valueTypeDesc);
        }
        return optionStr;
    }

    /**
     * Transform the option values of given object to a {@code String}
     * @param object the object whose options are converted to a {@code String}
     * @return the {@code String} representation, containing all option=value.
     */
    public static String toString(Object object) {
        // Uses the raw Option type so formatValue accepts the Object read from the field.
        Locale locale = Locale.getDefault();
        Class<?> c = object.getClass();
        ConfigOptionScanner scanner = new ConfigOptionScanner(c);
        StringBuilder str = new StringBuilder(300);
        str.append(c.getSimpleName()).append(" [");
        // Output order follows the scanner's option order; one "name=value" line per option.
        for (Option option : scanner.getOptions()) {
            ConfigOptionAccessor accessor = scanner.getOptionAccessor(option);
            str.append("\n").append(option.longName()).append("=");
            Object value = accessor.getValue(object);
            // A masked option shows a fixed run of asterisks in place of its value.
            if (value != null && scanner.getOptionInfo(option).mask()) {
                str.append("********");
            } else if (value != null) {
                str.append(option.formatValue(value, locale));
            } else {
                str.append("null");
            }
        }
        str.append("\n]");
        return str.toString();
    }
}
