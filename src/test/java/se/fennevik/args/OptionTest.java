/*
 * Tests each Option type's parseValue and formatValue. A round trip parses a text, compares the
 * result with the expected value, and checks that formatting that result gives back the same text.
 * Other tests cover boolean flags without arguments, maps with custom separators, and the messages
 * of IllegalOptionValueException.
 */
package se.fennevik.args;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class OptionTest {

	@Test
	public void parsesAndFormatsEachType() throws Exception {
		assertRoundTrip(new Option.IntegerOption(null, "i"), "-42", -42);
		assertRoundTrip(new Option.LongOption(null, "l"), "10000000000", 10000000000L);
		assertRoundTrip(new Option.DoubleOption(null, "d"), "1.5", 1.5);
		assertRoundTrip(new Option.StringOption(null, "s"), "text", "text");
		assertRoundTrip(new Option.SocketAddressOption(null, "a"), "127.0.0.1:8080", new InetSocketAddress("127.0.0.1", 8080));
		// "*" means the wildcard address, which InetSocketAddress(port) gives and which is
		// formatted back as "*".
		assertRoundTrip(new Option.SocketAddressOption(null, "a"), "*:80", new InetSocketAddress(80));
		// An unresolved address is formatted from its host string and port as given.
		assertEquals("[::1]:80", new Option.SocketAddressOption(null, "a").formatValue(InetSocketAddress.createUnresolved("[::1]", 80), Locale.ROOT));
		assertRoundTrip(new Option.EnumOption<>(null, "e", TimeUnit.class), "SECONDS", TimeUnit.SECONDS);
		// The all-lower-case form parses too, but formatting always writes the constant's name.
		assertEquals(TimeUnit.SECONDS, new Option.EnumOption<>(null, "e", TimeUnit.class).parseValue("seconds", Locale.ROOT));
		assertRoundTrip(new Option.ListOption<>(null, "list", new Option.IntegerOption(null, "i")), "1,2", Arrays.asList(1, 2));
		Map<String, Integer> map = new LinkedHashMap<>();
		map.put("a", 1);
		map.put("b", 2);
		// A LinkedHashMap keeps a-then-b order, so the formatted text matches "a=1,b=2" exactly.
		assertRoundTrip(new Option.MapOption<>(null, "map", new Option.StringOption(null, "k"), new Option.IntegerOption(null, "v")), "a=1,b=2", map);

		Option.BooleanOption flag = new Option.BooleanOption(null, "flag");
		assertFalse(flag.requiresArgument());
		assertTrue(new Option.IntegerOption(null, "i").requiresArgument());
		// A null value, meaning the flag was given without an argument, parses as true. Words such
		// as "YES" and "false" are matched case-insensitively.
		assertEquals(true, flag.parseValue(null, Locale.ROOT));
		assertEquals(true, flag.parseValue("YES", Locale.ROOT));
		assertEquals(false, flag.parseValue("false", Locale.ROOT));
	}

	@Test
	public void mapOptionUsesItsOwnSeparators() throws Exception {
		// ":" separates each key from its value and ";" separates entries, in place of the
		// defaults "=" and ",".
		Option.MapOption<String, Integer> option = new Option.MapOption<>(null, "weights",
			new Option.StringOption(null, "k"), new Option.IntegerOption(null, "v"), ":", ";");
		Map<String, Integer> map = option.parseValue("a:1;b:2", Locale.ROOT);
		assertEquals("a:1;b:2", option.formatValue(map, Locale.ROOT));
		assertEquals(map, option.parseValue(option.formatValue(map, Locale.ROOT), Locale.ROOT));
	}

	@Test
	public void rejectsBadInputWithMessage() {
		assertIllegal(new Option.IntegerOption("i", "int"), "1.5", "Illegal value \"1.5\" for option --int/-i");
		assertIllegal(new Option.DoubleOption(null, "d"), "x", "Illegal value \"x\" for option --d");
		assertIllegal(new Option.BooleanOption(null, "b"), "maybe", "Illegal value \"maybe\" for option --b");
		assertIllegal(new Option.EnumOption<>(null, "e", TimeUnit.class), "Seconds", "Illegal value \"Seconds\" for option --e");
		// Socket address errors carry their own messages and do not use the option's name.
		assertIllegal(new Option.SocketAddressOption(null, "a"), "host:port", "Cannot parse port number");
		assertIllegal(new Option.SocketAddressOption(null, "a"), "*:70000", "port out of range:70000");
		// When a list element is bad, the message names the element option "--i" and not the list
		// option.
		assertIllegal(new Option.ListOption<>(null, "l", new Option.IntegerOption(null, "i")), "1,x", "Illegal value \"x\" for option --i");
		// The second entry "b" has no "=", so it cannot be split into a key and a value.
		assertIllegal(new Option.MapOption<>(null, "m", new Option.StringOption(null, "k"), new Option.StringOption(null, "v")),
			"a=1,b", "Expected key=value: b");
	}

	/**
	 * Checks both directions, so a value that parses correctly but formats differently still
	 * fails.
	 */
	private static <T> void assertRoundTrip(Option<T> option, String text, T value) throws IllegalOptionValueException {
		T parsed = option.parseValue(text, Locale.ROOT);
		assertEquals(value, parsed);
		assertEquals(text, option.formatValue(parsed, Locale.ROOT));
	}

	private static void assertIllegal(Option<?> option, String text, String message) {
		try {
			option.parseValue(text, Locale.ROOT);
			fail("No error for " + text);
		} catch (IllegalOptionValueException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
