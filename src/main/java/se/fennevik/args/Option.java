package se.fennevik.args;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Base class for all options.
 *
 * @param <T> Type of the option value
 */
public abstract class Option<T> {

    /**
     * May be null; the short form is then omitted from help output.
     */
    private final String shortName;
    private final String longName;

    public Option(String shortName, String longName) {
        this.shortName = shortName;
        // The long name is required because it is the property key in PropertiesParser and is
        // always printed after "--".
        this.longName = Objects.requireNonNull(longName);
    }

    public final String shortName() {
        return shortName;
    }

    public final String longName() {
        return longName;
    }

    /**
     * @return true, if the option always requires an argument. False, if the option argument is optional.
     */
    public boolean requiresArgument() {
        // When false, a bare option with no argument is still accepted and parseValue receives
        // null.
        return true;
    }

    /**
     * Parse an option value from a string.
     * @param value the value
     * @param locale locale for parsing
     * @return the parsed value
     * @throws IllegalOptionValueException if the value cannot be parsed
     */
    public abstract T parseValue(String value, Locale locale) throws IllegalOptionValueException;

    /**
     * Create string representation of the option value.
     * @param value Value to format
     * @param locale Output locale
     * @return String representation of the option value.
     */
    public String formatValue(T value, Locale locale) {
        // Used for help and toString output; a null value becomes "null".
        return Objects.toString(value);
    }

    /**
     * Integer option type
     */
    public static class IntegerOption extends Option<Integer> {

        public IntegerOption(String shortName, String longName) {
            super(shortName, longName);
        }

        @Override
        public Integer parseValue(String value, Locale locale) throws IllegalOptionValueException {
            try {
                // The locale is ignored, so only plain decimal integers parse, e.g. "42" or "-7";
                // a value outside the int range is rejected.
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                throw new IllegalOptionValueException(this, value);
            }
        }
    }

    /**
     * Long option type
     */
    public static class LongOption extends Option<Long> {

        public LongOption(String shortName, String longName) {
            super(shortName, longName);
        }

        @Override
        public Long parseValue(String value, Locale locale) throws IllegalOptionValueException {
            try {
                return Long.valueOf(value);
            } catch (NumberFormatException e) {
                throw new IllegalOptionValueException(this, value);
            }
        }
    }

    /**
     * Double option type
     */
    public static class DoubleOption extends Option<Double> {

        public DoubleOption(String shortName, String longName) {
            super(shortName, longName);
        }

        @Override
        public Double parseValue(String value, Locale locale) throws IllegalOptionValueException {
            try {
                // The locale is ignored, so the decimal separator is always '.'; forms such as
                // "1e3" are accepted too.
                return new Double(value);
            } catch(NumberFormatException e) {
                throw new IllegalOptionValueException(this, value);
            }
        }
    }

    /**
     * String option type
     */
    public static class StringOption extends Option<String> {

        public StringOption(String shortName, String longName) {
            super(shortName, longName);
        }

        @Override
        public String parseValue(String value, Locale locale) throws IllegalOptionValueException {
            return value;
        }
    }

    /**
     * Boolean option the argument of which is optional
     */
    public static class BooleanOption extends Option<Boolean> {

        public BooleanOption(String shortName, String longName) {
            super(shortName, longName);
        }

        @Override
        public Boolean parseValue(String value, Locale locale) throws IllegalOptionValueException {
            // Null means the flag was given without an argument, so a bare "--flag" means true.
            if (value == null) {
                return true;
            }
            // Lowercasing makes the match case-insensitive, so "YES" and "False" are accepted.
            String valueLC = value.toLowerCase(locale);
            switch (valueLC) {
                case "true":
                case "yes":
                    return true;
                case "false":
                case "no":
                    return false;
                default:
                    throw new IllegalOptionValueException(this, value);
            }
        }

        @Override
        public boolean requiresArgument() {
            // The argument is optional, so the option can be used as a plain switch.
            return false;
        }
    }

    /**
     * {@link InetSocketAddress} option (hostname/ip6 and port)
     */
    public static class SocketAddressOption extends Option<InetSocketAddress> {

        public SocketAddressOption(String shortName, String longName) {
            super(shortName, longName);
        }

        @Override
        public InetSocketAddress parseValue(String value, Locale locale) throws IllegalOptionValueException {
            // The last colon separates the port, so hosts that contain colons keep them, e.g.
            // "[::1]:8080" gives host "[::1]" and port 8080.
            int colon = value.lastIndexOf(':');
            String host, port;
            // With no colon the whole value is the port, e.g. "8080" binds the wildcard address.
            if (colon == -1) {
                host = null;
                port = value;
            } else {
                host = value.substring(0, colon);
                port = value.substring(colon+1);
            }
            int portnum;
            try {
                portnum = Integer.parseInt(port);
            } catch (NumberFormatException e) {
                throw new IllegalOptionValueException(this, value, "Cannot parse port number");
            }

            try {
                // Both ":80" and "*:80" mean the wildcard address on port 80.
                if (host == null || host.equals("") || host.equals("*")) {
                    return new InetSocketAddress(portnum);
                } else {
                    // This constructor resolves the host name, so parsing can do a name lookup.
                    return new InetSocketAddress(host, portnum);
                }
            } catch (IllegalArgumentException e) {
                // A port outside 0..65535 makes the constructor throw, and that is reported here
                // as an illegal value.
                throw new IllegalOptionValueException(this, value, e.getMessage());
            }
        }

        @Override
        public String formatValue(InetSocketAddress value, Locale locale) {
            StringBuilder s = new StringBuilder();
            // The wildcard address is printed as "*", which parseValue maps back to the wildcard. An
            // unresolved address has no InetAddress and is printed by its host string.
            if (value.getAddress() != null && value.getAddress().isAnyLocalAddress()) {
                s.append("*");
            } else {
                String hostString = value.getHostString();
                // A colon in the host string marks an IPv6 literal; brackets keep it apart from
                // the ":port" suffix. An unresolved literal keeps the brackets it was parsed with.
                if (hostString.indexOf(':') != -1 && !hostString.startsWith("[")) {
                    // IP6 address
                    s.append('[').append(hostString).append(']');
                } else {
                    // IP4 or hostname
                    s.append(hostString);
                }
            }
            s.append(':');
            s.append(value.getPort());
            return s.toString();
        }
    }

    /**
     * Enum option
     *
     * @param <E> Enum value type
     */
    public static class EnumOption<E extends Enum<E>> extends Option<E> {
        /**
         * Holds each constant under its exact name and its all-lowercase name.
         */
        private final Map<String, E> valuesByName = new HashMap<>();

        public EnumOption(String shortName, String longName, Class<E> enumClass) {
            super(shortName, longName);
            for (E value : enumClass.getEnumConstants()) {
                valuesByName.put(value.name(), value);
                // For FOO_BAR both "FOO_BAR" and "foo_bar" match, but "Foo_Bar" does not.
                valuesByName.put(value.name().toLowerCase(), value);
            }
        }

        @Override
        public E parseValue(String value, Locale locale) throws IllegalOptionValueException {
            // The locale is not used; any spelling other than the two stored forms is rejected.
            E enumValue = valuesByName.get(value);
            if (enumValue == null) {
                throw new IllegalOptionValueException(this, value);
            }
            return enumValue;
        }

        @Override
        public String formatValue(E value, Locale locale) {
            // Formats with the exact constant name, which parseValue always accepts.
            return value.name();
        }
    }

    /**
     * Option with list of values (delimited by {@code ,} or any other string).
     *
     * @param <E> Type of the list elements
     */
    public static class ListOption<E> extends Option<List<E>> {
        private final Option<E> elementOption;
        private final String separator;

        /**
         * Create a ListOption
         * @param shortName the short name or null
         * @param longName the long name
         * @param elementOption option for the elements
         * @param separator list element delimiter
         */
        public ListOption(String shortName, String longName, Option<E> elementOption, String separator) {
            super(shortName, longName);
            this.elementOption = Objects.requireNonNull(elementOption);
            this.separator = Objects.requireNonNull(separator);
        }

        /**
         * Create a ListOption with comma-separated string
         * @param shortName the short name or null
         * @param longName the long name
         * @param elementOption option for the elements
         */
        public ListOption(String shortName, String longName, Option<E> elementOption) {
            this(shortName, longName, elementOption, ",");
        }

        @Override
        public List<E> parseValue(String values, Locale locale) throws IllegalOptionValueException {
            ArrayList<E> result = new ArrayList<>();
            // An empty string gives an empty list, not a list with one empty element.
            if (!values.isEmpty()) {
                // String.split treats the separator as a regular expression and drops trailing
                // empty parts, so "a,b," gives two elements. One bad element rejects the whole
                // value.
                for (String value : values.split(separator)) {
                    result.add(elementOption.parseValue(value, locale));
                }
            }
            return result;
        }

        @Override
        public String formatValue(List<E> value, Locale locale) {
            // Joined with the same separator, so the output parses back as long as no element text
            // contains it.
            return value.stream()
                    .map(v -> elementOption.formatValue(v, locale))
                    .collect(Collectors.joining(separator));
        }
    }

    /**
     * Option with map entries.
     *
     * @param <K> Key type
     * @param <V> Value type
     */
    public static class MapOption<K, V> extends Option<Map<K, V>> {
        private final Option<K> keyOption;
        private final Option<V> valueOption;
        private final String keyValueSeparator;
        private final String entrySeparator;

        /**
         * Create a MapOption
         * @param shortName the short name or null
         * @param longName the long name
         * @param keyOption the option for the map keys
         * @param valueOption the option for the map values
         * @param keyValueSeparator key-value delimiter
         * @param entrySeparator entries delimiter
         */
        public MapOption(String shortName, String longName, Option<K> keyOption, Option<V> valueOption,
                         String keyValueSeparator, String entrySeparator) {
            super(shortName, longName);
            this.keyOption = Objects.requireNonNull(keyOption);
            this.valueOption = Objects.requireNonNull(valueOption);
            this.keyValueSeparator = Objects.requireNonNull(keyValueSeparator);
            this.entrySeparator = Objects.requireNonNull(entrySeparator);
        }

        /**
         * Create a MapOption with {@code key1=value1,key2=value2,...} string
         * @param shortName the short name or null
         * @param longName the long name
         * @param keyOption the option for the map keys
         * @param valueOption the option for the map values
         */
        public MapOption(String shortName, String longName, Option<K> keyOption, Option<V> valueOption) {
            this(shortName, longName, keyOption, valueOption, "=", ",");
        }

        @Override
        public Map<K, V> parseValue(String values, Locale locale) throws IllegalOptionValueException {
            Map<K, V> result = new HashMap<>();
            if (!values.isEmpty()) {
                for (String entry : values.split(entrySeparator)) {
                    // The key-value separator is also a regular expression; "a=b=c" gives three
                    // parts and "a=" gives one, so both are rejected.
                    String[] keyValue = entry.split(keyValueSeparator);
                    if (keyValue.length != 2) {
                        throw new IllegalOptionValueException(this, values, "Expected key=value: " + entry);
                    }
                    K key = keyOption.parseValue(keyValue[0], locale);
                    V value = valueOption.parseValue(keyValue[1], locale);
                    // For a duplicate key the later entry wins.
                    result.put(key, value);
                }
            }
            return result;
        }

        @Override
        public String formatValue(Map<K, V> value, Locale locale) {
            // Entries appear in map iteration order, which for the HashMap built by parseValue is
            // not defined.
            return value.entrySet().stream()
                    .map(e -> keyOption.formatValue(e.getKey(), locale) + keyValueSeparator +
                            valueOption.formatValue(e.getValue(), locale))
                    .collect(Collectors.joining(entrySeparator));
        }
    }

}
