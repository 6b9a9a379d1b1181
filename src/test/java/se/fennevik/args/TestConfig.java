/*
 * Holds one property of each type that ConfigOptionScanner turns into an option. The properties
 * are int, long, double, boolean, String, InetSocketAddress, enum, list of enums, and map from
 * String to Integer. The ConfigOption annotation sits on a field for maxCount, on a setter for
 * mode, and on getters for the rest, so the tests cover each place it can go. Each property is
 * read through its getter and written through its setter. The tests rely on the defaults declared
 * here (3 and 10), on max_count and name being required, and on the password being masked.
 */
package se.fennevik.args;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

/**
 * A config class for the tests, with a property of each type that ConfigOptionScanner supports and
 * annotations on fields, getters and setters.
 */
public class TestConfig {

	public enum Mode { FAST, SAFE }

	/**
	 * The only annotation placed on a field. As it is not optional, help lists max_count as
	 * "(required)".
	 */
	@ConfigOption(shortname = "c", defaultValue = "3", description = "Retries.")
	private int maxCount;
	private long size;
	private double ratio;
	private boolean verbose;
	private String name;
	private String password;
	private InetSocketAddress address;
	private Mode mode;
	private List<Mode> modes;
	private Map<String, Integer> weights;

	public int getMaxCount() { return maxCount; }
	public void setMaxCount(int maxCount) { this.maxCount = maxCount; }

	/**
	 * This default and the one on maxCount are the only two defaults, so getDefaultValues returns
	 * exactly two entries.
	 */
	@ConfigOption(optional = true, defaultValue = "10")
	public long getSize() { return size; }
	public void setSize(long size) { this.size = size; }

	@ConfigOption(optional = true)
	public double getRatio() { return ratio; }
	public void setRatio(double ratio) { this.ratio = ratio; }

	@ConfigOption(shortname = "V", optional = true)
	public boolean isVerbose() { return verbose; }
	public void setVerbose(boolean verbose) { this.verbose = verbose; }

	/**
	 * "text" overrides the label that the String type would give, which is "string".
	 */
	@ConfigOption(type = "text", description = "Name.")
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	/**
	 * mask makes OptionsHelper.toString print asterisks in place of a non-null value.
	 */
	@ConfigOption(optional = true, mask = true)
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }

	@ConfigOption(optional = true)
	public InetSocketAddress getAddress() { return address; }
	public void setAddress(InetSocketAddress address) { this.address = address; }

	public Mode getMode() { return mode; }
	/**
	 * The annotation on the setter still makes mode an option whose value is read through getMode.
	 */
	@ConfigOption(optional = true)
	public void setMode(Mode mode) { this.mode = mode; }

	@ConfigOption(optional = true)
	public List<Mode> getModes() { return modes; }
	public void setModes(List<Mode> modes) { this.modes = modes; }

	@ConfigOption(optional = true)
	public Map<String, Integer> getWeights() { return weights; }
	public void setWeights(Map<String, Integer> weights) { this.weights = weights; }
}
