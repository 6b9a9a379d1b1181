/*
 * Reflects over configuration classes and turns each annotated property that has a public getter
 * and setter of the same type into an Option. Each Option gets a ConfigOptionInfo describing it
 * and a ConfigOptionAccessor that reads and writes it. The constructor scans every class at once
 * and stores the results in two maps keyed by the same Option objects. getDefaultValues and
 * setValues work with maps keyed by Option, the same shape CmdLineParser.values returns. setValues
 * writes values only into objects whose class is exactly a scanned one.
 */
package se.fennevik.args;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class ConfigOptionScanner {

	/**
	 * Insertion order follows the constructor's class order and, within a class, property names
	 * sorted alphabetically; this fixes the order getOptions reports.
	 */
	private final LinkedHashMap<Option<?>, ConfigOptionInfo> optionInfos = new LinkedHashMap<Option<?>, ConfigOptionInfo>();
	private final LinkedHashMap<Option<?>, ConfigOptionAccessor> optionAccessors = new LinkedHashMap<Option<?>, ConfigOptionAccessor>();

	public ConfigOptionScanner(Class<?>... configClasses) {
		for (Class<?> configClass : configClasses)
			scan(configClass);
	}

	public Collection<Option<?>> getOptions() {
		return Collections.unmodifiableCollection(optionInfos.keySet());
	}

	public ConfigOptionInfo getOptionInfo(Option<?> option) {
		return optionInfos.get(option);
	}

	public ConfigOptionAccessor getOptionAccessor(Option<?> option) {
		return optionAccessors.get(option);
	}

	/**
	 * Options without a default value are left out; a default that fails to parse with the default
	 * locale aborts with a RuntimeException.
	 */
	public Map<Option<?>, Object> getDefaultValues() {
		Locale locale = Locale.getDefault();
		Map<Option<?>, Object> values = new HashMap<Option<?>, Object>();
		for (Option<?> option : getOptions()) {
			ConfigOptionInfo info = getOptionInfo(option);
			String defaultValue = info.defaultValue();
			if (defaultValue != null) {
				try {
					values.put(option, option.parseValue(defaultValue, locale));
				} catch (IllegalOptionValueException ex) {
					throw new RuntimeException("Default config option value could not be parsed", ex);
				}
			}
		}
		return values;
	}

	/**
	 * Values for options this scanner did not create are skipped. isApplicable compares classes
	 * with equals, so an instance of a subclass of a scanned class receives nothing.
	 */
	public void setValues(Map<Option<?>, Object> values, Object... configObjects) {
		for (Option<?> option : values.keySet()) {
			ConfigOptionAccessor accessor = getOptionAccessor(option);
			if (accessor != null) {
				for (Object o : configObjects) {
					if (accessor.isApplicable(o.getClass())) {
						accessor.setValue(o, values.get(option));
					}
				}
			}
		}
	}

	private void scan(Class<?> configClass) {
		Map<String, Method> getters = new HashMap<String, Method>();
		Map<String, Method> setters = new HashMap<String, Method>();
		Map<String, ConfigOption> annotations = new HashMap<String, ConfigOption>();

		// getMethods includes inherited public methods in no guaranteed order; through
		// putIfAbsent, the first getter or setter found for a name wins, and so does its
		// annotation.
		for (Method m : configClass.getMethods()) {
			if (!Modifier.isStatic(m.getModifiers())) {
				// A getter takes no arguments and returns a value, and an "is" prefix counts only
				// for primitive boolean. So "isVerbose" gives "verbose", while Object.getClass
				// gives "class", which later drops out for lack of a setter.
				if (!m.getReturnType().equals(Void.TYPE) && m.getParameterCount() == 0) {
					String name = null;
					if (m.getName().startsWith("get")) {
						name = decapitalize(m.getName().substring(3));
					} else if (m.getName().startsWith("is") && m.getReturnType().equals(Boolean.TYPE)) {
						name = decapitalize(m.getName().substring(2));
					}
					if (name != null && getters.putIfAbsent(name, m) == null) {
						ConfigOption an = m.getAnnotation(ConfigOption.class);
						if (an != null)
							annotations.putIfAbsent(name, an);
					}
				}
				// A setter needs one parameter and a "set" prefix; its return type is not checked.
				if (m.getParameterCount() == 1 && m.getName().startsWith("set")) {
					String name = decapitalize(m.getName().substring(3));
					if (setters.putIfAbsent(name, m) == null) {
						ConfigOption an = m.getAnnotation(ConfigOption.class);
						if (an != null)
							annotations.putIfAbsent(name, an);
					}
				}
			}
		}

		// Fields of any visibility up the superclass chain may carry the annotation. A subclass
		// field is seen before a same-named superclass field, and annotations already taken from
		// methods win.
		for (Class<?> c = configClass; c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					ConfigOption an = f.getAnnotation(ConfigOption.class);
					if (an != null)
						annotations.putIfAbsent(f.getName(), an);
				}
			}
		}

		// Only names with both a getter and a setter survive.
		annotations.keySet().retainAll(getters.keySet());
		annotations.keySet().retainAll(setters.keySet());

		for (String name : annotations.keySet().stream().sorted().collect(Collectors.toList())) {
			ConfigOption annot = annotations.get(name);
			Method getter = getters.get(name);
			Method setter = setters.get(name);

			Class<?> type = getter.getReturnType();
			Type genericType = getter.getGenericReturnType();
			// A getter returning int with a setter taking Integer does not match, so the property
			// is skipped without error.
			if (!setter.getParameterTypes()[0].equals(type))
				continue;

			ConfigOptionInfo info = createOptionInfo(annot, name, type, genericType);
			Option<?> option = createOption(info, type, genericType);
			ConfigOptionAccessor accessor = createOptionAccessor(configClass, getter, setter);

			optionInfos.put(option, info);
			optionAccessors.put(option, accessor);
		}
	}

	/**
	 * Empty annotation strings become null, and an empty name falls back to the property name
	 * passed through OptionsHelper.toUnderscoreDelim.
	 */
	private ConfigOptionInfo createOptionInfo(ConfigOption annot, String name, Class<?> type, Type genericType) {
		return new ConfigOptionInfo(
			annot.name().isEmpty() ? OptionsHelper.toUnderscoreDelim(name) : annot.name(),
			emptyToNull(annot.shortname()),
			annot.optional(),
			annot.type().isEmpty() ? getTypeName(type, genericType) : annot.type(),
			annot.mask(),
			emptyToNull(annot.defaultValue()),
			emptyToNull(annot.description())
		);
	}

	private Option<?> createOption(ConfigOptionInfo info, Class<?> type, Type genericType) {
		// List and Map options wrap child options built from their type arguments and given the
		// same names. The children get a null generic type, so their own type arguments are not
		// read.
		if (type.equals(List.class)) {
			Class<?> elementType = getListElementType(genericType);
			Option<?> elementOption = createOption(info, elementType, null);
			return new Option.ListOption<>(info.shortname(), info.name(), elementOption);
		}
		if (type.equals(Map.class)) {
			Class<?> keyType = getMapKeyType(genericType);
			Class<?> valueType = getMapValueType(genericType);
			Option<?> keyOption = createOption(info, keyType, null);
			Option<?> valueOption = createOption(info, valueType, null);
			return new Option.MapOption<>(info.shortname(), info.name(), keyOption, valueOption);
		}
		if (type.equals(Integer.TYPE) || type.equals(Integer.class)) {
			return new Option.IntegerOption(info.shortname(), info.name());
		}
		if (type.equals(Long.TYPE) || type.equals(Long.class)) {
			return new Option.LongOption(info.shortname(), info.name());
		}
		if (type.equals(Double.TYPE) || type.equals(Double.class)) {
			return new Option.DoubleOption(info.shortname(), info.name());
		}
		if (type.equals(Boolean.TYPE) || type.equals(Boolean.class)) {
			return new Option.BooleanOption(info.shortname(), info.name());
		}
		if (type.equals(String.class)) {
			return new Option.StringOption(info.shortname(), info.name());
		}
		if (type.equals(InetSocketAddress.class)) {
			return new Option.SocketAddressOption(info.shortname(), info.name());
		}
		if (type.isEnum()) {
			return new Option.EnumOption(info.shortname(), info.name(), type);
		}
		// An unsupported property type aborts the scan, and with it the constructor.
		throw new IllegalArgumentException("Unknown option type " + type);
	}

	private ConfigOptionAccessor createOptionAccessor(Class<?> configClass, Method getter, Method setter) {
		return new ConfigOptionAccessor(configClass, getter, setter);
	}

	private static String emptyToNull(String str) {
		return str.isEmpty() ? null : str;
	}

	/**
	 * Lowers only the first character: "MaxCount" becomes "maxCount" and "URL" becomes "uRL".
	 */
	private static String decapitalize(String str) {
		if (str.isEmpty())
			return str;
		StringBuilder s = new StringBuilder();
		s.append(Character.toLowerCase(str.charAt(0)));
		s.append(str.substring(1));
		return s.toString();
	}

	/**
	 * Integer and long types share the same label.
	 */
	private static final Map<Class<?>, String> TYPE_NAMES = createTypeNames();

	private static Map<Class<?>, String> createTypeNames() {
		HashMap<Class<?>, String> types = new HashMap<>();
		types.put(Integer.TYPE, "#");
		types.put(Integer.class, "#");
		types.put(Long.TYPE, "#");
		types.put(Long.class, "#");
		types.put(Double.TYPE, "float");
		types.put(Double.class, "float");
		types.put(Boolean.TYPE, "bool");
		types.put(Boolean.class, "bool");
		types.put(String.class, "string");
		types.put(InetSocketAddress.class, "hostport");
		return types;
	}

	private static String getTypeName(Class<?> type, Type genericType) {
		if (type.equals(List.class)) {
			Class<?> elementType = getListElementType(genericType);
			// List<String> is labelled "strings" and List<Integer> "#s"; types not in TYPE_NAMES
			// fall back to their lowercased simple name.
			return getTypeName(elementType, null) + "s";
		}
		if (type.equals(Map.class)) {
			return "map";
		}
		if (type.isEnum()) {
			return "enum";
		}
		return TYPE_NAMES.getOrDefault(type, type.getSimpleName().toLowerCase());
	}

	private static Class<?> getListElementType(Type genericType) {
		return getType(genericType, 0);
	}

	private static Class<?> getMapKeyType(Type genericType) {
		return getType(genericType, 0);
	}

	private static Class<?> getMapValueType(Type genericType) {
		return getType(genericType, 1);
	}

	private static Class<?> getType(Type genericType, int pos) {
		if (genericType == null)
			return Object.class;
		// A non-null type must be parameterized; a raw List or Map return type fails this cast.
		return (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[pos];
	}
}
