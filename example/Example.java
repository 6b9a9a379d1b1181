/*
 * Reads a Config object's settings with StandardCmdLineParser and prints them with
 * OptionsHelper.toString. Each ConfigOption annotation on a getter turns that property into an
 * option, and its shortname, default value, type label and description come from the annotation.
 * The parser writes each parsed or default value into the Config instance passed to it, so main
 * must create that instance before parsing and print it afterwards.
 */
import java.util.List;

import se.fennevik.args.ConfigOption;
import se.fennevik.args.OptionsHelper;
import se.fennevik.args.StandardCmdLineParser;

/**
 * A short program that uses the library as an application would: its settings come from the
 * command line, an optional config file and defaults, and are then printed.
 */
public class Example {

	public enum Level { LOW, HIGH }

	public static class Config {
		private int port;
		private String name;
		private boolean verbose;
		private Level level;
		private List<String> tags;

		@ConfigOption(shortname = "p", defaultValue = "80", description = "Port to listen on.")
		public int getPort() { return port; }
		public void setPort(int port) { this.port = port; }

		/**
		 * Not marked optional, so help output lists this option as required, as OptionsHelperTest
		 * shows for max_count.
		 */
		@ConfigOption(description = "Name of the service.")
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }

		@ConfigOption(optional = true, description = "Print more.")
		public boolean isVerbose() { return verbose; }
		public void setVerbose(boolean verbose) { this.verbose = verbose; }

		/**
		 * The type string is only the label shown in help. The default "low" parses to LOW because
		 * enum options accept the all-lower-case constant name as well as the exact one.
		 */
		@ConfigOption(optional = true, type = "low|high", defaultValue = "low", description = "Log level.")
		public Level getLevel() { return level; }
		public void setLevel(Level level) { this.level = level; }

		@ConfigOption(optional = true, description = "Comma-separated tags.")
		public List<String> getTags() { return tags; }
		public void setTags(List<String> tags) { this.tags = tags; }
	}

	public static void main(String[] args) {
		Config config = new Config();
		// Options are built from the annotations on Config.class, and the values are set on the
		// config instance given here.
		new StandardCmdLineParser(Config.class).parse(args, true, config);
		System.out.println(OptionsHelper.toString(config));
	}
}
