/*
 * Tests CmdLineParser with integer, string, long and two boolean options registered once per test
 * instance. The tests check which argument forms set which values, where parsing stops, and the
 * exact error messages. parse fills values() with each option's parsed value and leaves the
 * unparsed arguments in remainingArgs().
 */
package se.fennevik.args;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.junit.Test;

public class CmdLineParserTest {

	/**
	 * JUnit makes a new test instance for each test method, so every test starts with a fresh
	 * parser and no values.
	 */
	private final CmdLineParser parser = new CmdLineParser();
	private final Option<Integer> port = parser.addOption(new Option.IntegerOption("p", "port"));
	private final Option<String> name = parser.addOption(new Option.StringOption("n", "name"));
	/**
	 * A null short name gives an option that can be written only in its long form.
	 */
	private final Option<Long> size = parser.addOption(new Option.LongOption(null, "size"));
	private final Option<Boolean> all = parser.addOption(new Option.BooleanOption("a", "all"));
	private final Option<Boolean> brief = parser.addOption(new Option.BooleanOption("b", "brief"));

	@Test
	public void parsesEachOptionFormUpToDoubleDash() throws Exception {
		// The arguments cover four forms: "--size=5" carries its value inline, "--port 80" and "-n
		// x" take the next argument, and "-ab" bundles the two flags. The "--" ends parsing, so
		// "-p" after it is kept as a remaining argument and not read as the port option.
		parser.parse(new String[] {"--size=5", "--port", "80", "-n", "x", "-ab", "--", "-p", "rest"}, Locale.ROOT);
		assertEquals(5L, parser.values().get(size));
		assertEquals(80, parser.values().get(port));
		assertEquals("x", parser.values().get(name));
		assertEquals(true, parser.values().get(all));
		assertEquals(true, parser.values().get(brief));
		assertArrayEquals(new String[] {"-p", "rest"}, parser.remainingArgs());
	}

	@Test
	public void bundleOfFlagsTakesNoArgument() throws Exception {
		// By default parsing stops at the first argument that is not an option, so the trailing
		// "-p 1" is kept in remainingArgs() and is not parsed.
		parser.parse(new String[] {"-ab", "file.txt", "-p", "1"});
		assertEquals(true, parser.values().get(all));
		assertEquals(true, parser.values().get(brief));
		assertArrayEquals(new String[] {"file.txt", "-p", "1"}, parser.remainingArgs());

		// When parsing does not stop there, a non-option argument is reported as an unknown
		// option.
		parser.setBreakOnNoOptionArg(false);
		assertError("Unknown option \"file.txt\"", "-ab", "file.txt");
		// A bundle with a value is taken as one option named "ab", which does not exist.
		assertError("Unknown option \"ab\"", "-ab=x");
	}

	@Test
	public void reportsUnknownOptionMissingArgumentAndIllegalValue() {
		assertError("Unknown option \"x\"", "--x", "1");
		// If a bundle holds an unknown letter, the error names the whole bundle and not just the
		// letter.
		assertError("Unknown option \"ax\"", "-ax");
		// An argument that starts with a dash is not taken as a value, so "--port -a" has no
		// argument for --port.
		assertError("Missing argument for option --port/-p", "--port", "-a");
		assertError("Illegal value \"abc\" for option --port/-p", "-p", "abc");
	}

	/**
	 * The error message gives the long and short names as "--long/-s".
	 */
	private void assertError(String message, String... args) {
		try {
			parser.parse(args);
			fail("No error for " + String.join(" ", args));
		} catch (IllegalOptionValueException | UnknownOptionException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
