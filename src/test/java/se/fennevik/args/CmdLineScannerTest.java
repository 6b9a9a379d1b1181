/*
 * Checks that CmdLineScanner reports each argument to its listener in order, and that it asks the
 * listener whether an option consumes the next argument.
 */
package se.fennevik.args;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CmdLineScannerTest {

	@Test
	public void callsListenerForEachArgument() throws Exception {
		List<String> calls = new ArrayList<>();
		CmdLineScanner scanner = new CmdLineScanner(new CmdLineScannerListener() {
			@Override
			public void onLongOption(String name, String value) {
				calls.add("--" + name + "=" + value);
			}

			@Override
			public void onShortOption(String name, String value) {
				calls.add("-" + name + "=" + value);
			}

			@Override
			public void onNoOption(String value) {
				calls.add(value);
			}

			@Override
			public boolean isShortOptionArgumentRequired(String name) {
				return name.equals("o");
			}

			@Override
			public boolean isLongOptionArgumentRequired(String name) {
				return name.equals("out");
			}
		});
		// "--out" and "-o" require arguments, so they take "f" and "g". "--verbose" does not, so
		// its value is null and "x" is reported as a plain argument, after which scanning goes on.
		// "-q=1" carries its value inline. "--" stops scanning and leaves "--rest" unparsed.
		scanner.parse(new String[] {"--out", "f", "--verbose", "x", "-o", "g", "-q=1", "--", "--rest"});
		assertEquals(Arrays.asList("--out=f", "--verbose=null", "x", "-o=g", "-q=1"), calls);
		assertArrayEquals(new String[] {"--rest"}, scanner.remainingArgs());
	}
}
