/*
 * Tests OptionsHelper's help printing and its toString of config objects. The helper collects
 * options added one by one or through a ConfigOptionScanner, and printOptions lays them out in an
 * indent, an option column and a description column. The tests check line breaks, wrapping, column
 * widths, rejected widths and the masking of password values.
 */
package se.fennevik.args;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class OptionsHelperTest {

	private final OptionsHelper helper = new OptionsHelper();
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final PrintStream out = new PrintStream(bytes, true);

	/**
	 * Turns the platform line separator into "\n" so that the expected strings also hold on
	 * Windows.
	 */
	private String printed() {
		return bytes.toString().replace(System.lineSeparator(), "\n");
	}

	@Test
	public void printsDescriptionsWithLineBreaksAndWrapping() {
		// A "\n" in a description starts a new line that is indented to the description column.
		helper.addStringOption(null, "host", null, "Host name.\nSecond line.");
		// The first line ends after "its" at 50 characters, because adding " incoming" would make
		// it 59.
		helper.addIntegerOption("p", "port", null, "The port that the server listens on for all of its incoming connections.");
		// With no description the line still gets padded to the description column, and booleans
		// are labelled "bool".
		helper.addBooleanOption("h", "help", null, null);
		helper.printOptions(out);
		assertEquals(
			"  --host=string       Host name.\n"
			+ "                      Second line.\n"
			+ "  -p, --port=int      The port that the server listens on for all of its\n"
			+ "                      incoming connections.\n"
			+ "  -h, --help=bool     \n", printed());
	}

	@Test
	public void printsScannedOptionsInGivenWidths() {
		helper.addOptions(new ConfigOptionScanner(TestConfig.class));
		helper.addOption(new Option.DoubleOption(null, "a-very-long-option-name"), null, "Long.");
		// With an option width of 0 the column fits the longest option. "
		// --a-very-long-option-name=value" is 32 characters, and two more spaces put descriptions
		// at column 34. lines[0] holds address, which sorts first.
		helper.printOptions(out, 1, 0, -60);
		String[] lines = printed().split("\n");
		assertEquals(" -c, --max_count=#                Retries. Default: 3", lines[1]);
		assertEquals("                                  (required)", lines[2]);
		assertEquals(" --a-very-long-option-name=value  Long.", lines[lines.length - 1]);

		// When an option is wider than the 10-column option width, its description starts on the
		// next line, indented 10.
		helper.printOptions(out, 0, 10, 20);
		assertTrue(printed().contains("--a-very-long-option-name=value\n          Long.\n"));
		// A run of capitals is lowercased as one word, with no underscores inside it.
		assertEquals("max_httpsize", OptionsHelper.toUnderscoreDelim("maxHTTPSize"));
	}

	@Test
	public void rejectsBadWidths() {
		// Each width triple has exactly one bad value, and the expected message prefix names that
		// value.
		for (int[] widths : Arrays.asList(new int[] {-1, 20, 58}, new int[] {2, -1, 58}, new int[] {2, 20, 0})) {
			try {
				helper.printOptions(out, widths[0], widths[1], widths[2]);
				fail();
			} catch (IllegalArgumentException e) {
				assertTrue(e.getMessage().startsWith(widths[2] == 0 ? "Description" : widths[1] < 0 ? "Option" : "Indent"));
			}
		}
	}

	@Test
	public void showsConfigValuesWithMaskedPassword() {
		TestConfig config = new TestConfig();
		config.setMaxCount(5);
		config.setName("demo");
		config.setPassword("secret");
		config.setModes(Arrays.asList(TestConfig.Mode.FAST, TestConfig.Mode.SAFE));
		// Properties are listed by sorted option name. The masked password shows as eight
		// asterisks, although "secret" has six characters.
		assertEquals("TestConfig [\naddress=null\nmax_count=5\nmode=null\nmodes=FAST,SAFE\nname=demo\npassword=********\n"
			+ "ratio=0.0\nsize=0\nverbose=false\nweights=null\n]", OptionsHelper.toString(config));
		// A null masked value prints as null, not as asterisks.
		config.setPassword(null);
		assertTrue(OptionsHelper.toString(config).contains("\npassword=null\n"));
	}
}
