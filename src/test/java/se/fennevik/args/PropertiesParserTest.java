/*
 * Checks that PropertiesParser parses property values by long option name and rejects any key that
 * is not a long name.
 */
package se.fennevik.args;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

public class PropertiesParserTest {

	@Test
	public void readsValuesAndRejectsUnknownKey() throws Exception {
		PropertiesParser parser = new PropertiesParser();
		Option<Integer> port = new Option.IntegerOption("p", "port");
		Option<Boolean> verbose = new Option.BooleanOption(null, "verbose");
		parser.addOptions(Arrays.<Option<?>>asList(port, verbose));
		Properties properties = new Properties();
		properties.setProperty("port", "8080");
		// Boolean options accept "no" as false.
		properties.setProperty("verbose", "no");
		parser.parse(properties);
		assertEquals(8080, parser.values().get(port));
		assertEquals(false, parser.values().get(verbose));

		// Properties keys must be long names, so the short name "p" is an unknown option.
		properties.setProperty("p", "1");
		try {
			parser.parse(properties);
			fail();
		} catch (UnknownOptionException e) {
			assertEquals("Unknown option \"p\"", e.getMessage());
		}
	}
}
