/*
 * Tests ConfigOptionScanner on TestConfig. The scanner turns each annotated property into a typed
 * Option and keeps its ConfigOptionInfo, default values and accessor. The first test checks the
 * options' order, their types and the annotation data. The second fills a value map as a parser
 * would and checks that setValues writes it into the config object.
 */
package se.fennevik.args;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class ConfigOptionScannerTest {

	private final ConfigOptionScanner scanner = new ConfigOptionScanner(TestConfig.class);

	/**
	 * Finds an option by its long name. An unknown name fails the test.
	 */
	private Option<?> option(String name) {
		for (Option<?> option : scanner.getOptions())
			if (option.longName().equals(name))
				return option;
		throw new AssertionError("No option " + name);
	}

	@Test
	public void createsOptionsFromAnnotatedProperties() {
		List<String> names = new ArrayList<>();
		List<String> types = new ArrayList<>();
		for (Option<?> option : scanner.getOptions()) {
			names.add(option.longName());
			types.add(option.getClass().getSimpleName() + " " + scanner.getOptionInfo(option).type());
		}
		// Options come back sorted by long name, and camel-case property names become
		// underscore-separated, so maxCount is listed as max_count.
		assertEquals(Arrays.asList("address", "max_count", "mode", "modes", "name", "password", "ratio", "size", "verbose", "weights"), names);
		// The type label comes from the annotation when one is given ("text" for name). Otherwise
		// it depends on the Java type: "#" for int and long, "string" for String, "enums" for a
		// list of enums.
		assertEquals(Arrays.asList("SocketAddressOption hostport", "IntegerOption #", "EnumOption enum", "ListOption enums",
			"StringOption text", "StringOption string", "DoubleOption float", "LongOption #", "BooleanOption bool", "MapOption map"), types);

		ConfigOptionInfo maxCount = scanner.getOptionInfo(option("max_count"));
		assertEquals("max_count", maxCount.name());
		assertEquals("c", maxCount.shortname());
		assertFalse(maxCount.optional());
		assertEquals("3", maxCount.defaultValue());
		assertEquals("Retries.", maxCount.description());
		assertFalse(maxCount.mask());
		// Attributes the annotation leaves unset come back as null.
		ConfigOptionInfo password = scanner.getOptionInfo(option("password"));
		assertTrue(password.optional());
		assertTrue(password.mask());
		assertNull(password.shortname());
		assertNull(password.defaultValue());
		assertNull(password.description());
	}

	@Test
	public void setsParsedAndDefaultValuesOnConfigObject() throws Exception {
		// Only max_count (3) and size (10) declare defaults, so the map has two entries. Parsed
		// values are added to a copy.
		Map<Option<?>, Object> values = new HashMap<>(scanner.getDefaultValues());
		assertEquals(2, values.size());
		values.put(option("mode"), option("mode").parseValue("safe", Locale.ROOT));
		values.put(option("modes"), option("modes").parseValue("fast,SAFE", Locale.ROOT));
		values.put(option("weights"), option("weights").parseValue("a=1", Locale.ROOT));
		// Options that the scanner did not create are skipped by setValues without error.
		values.put(new Option.StringOption(null, "other"), "ignored");
		TestConfig config = new TestConfig();
		// Here setValues also gets a String, which is not a TestConfig, and the test expects no
		// error.
		scanner.setValues(values, config, "not a config");

		assertEquals(3, config.getMaxCount());
		assertEquals(10L, config.getSize());
		assertEquals(TestConfig.Mode.SAFE, config.getMode());
		assertEquals(Arrays.asList(TestConfig.Mode.FAST, TestConfig.Mode.SAFE), config.getModes());
		assertEquals(Collections.singletonMap("a", 1), config.getWeights());
		// mode is annotated on its setter, yet the accessor still reads it through the getter.
		assertEquals(TestConfig.Mode.SAFE, scanner.getOptionAccessor(option("mode")).getValue(config));
	}
}
