/*
 * Tests StandardCmdLineParser from the command line down to a TestConfig object, using
 * TestConfig's annotated options plus the --config option that names a properties file. The first
 * test shows the order of precedence: command line first, then the file, then annotation defaults.
 * The second test shows that parsing stops at the first non-option argument when additional
 * arguments are allowed.
 */
package se.fennevik.args;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StandardCmdLineParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void commandLineOverridesConfigFileOverridesDefaults() throws Exception {
		File file = folder.newFile("app.properties");
		Files.write(file.toPath(), Arrays.asList("name=fromfile", "max_count=7", "ratio=0.5"));
		TestConfig config = new TestConfig();
		new StandardCmdLineParser(TestConfig.class).parse(
			new String[] {"--config", file.getPath(), "--name", "cli", "--mode=safe", "-V"}, true, config);
		assertEquals("cli", config.getName());
		assertEquals(7, config.getMaxCount());
		assertEquals(0.5, config.getRatio(), 0);
		assertEquals(10L, config.getSize());
		assertEquals(TestConfig.Mode.SAFE, config.getMode());
		assertEquals(true, config.isVerbose());
		assertNull(config.getPassword());
	}

	@Test
	public void keepsAdditionalArgumentsWhenAllowed() {
		StandardCmdLineParser parser = new StandardCmdLineParser(TestConfig.class);
		parser.setAllowAdditionalArgs(true);
		TestConfig config = new TestConfig();
		// Parsing stops at "a.txt", so "--name x" is kept unparsed and name stays null.
		parser.parse(new String[] {"-c", "2", "a.txt", "--name", "x"}, false, config);
		assertEquals(2, config.getMaxCount());
		assertNull(config.getName());
		assertArrayEquals(new String[] {"a.txt", "--name", "x"}, parser.remainingArgs());
	}
}
