package se.fennevik.args;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Helper class to parse command line arguments.
 * <p>
 * If {@code --config} property is specified, command line arguments have precedence over configuration file arguments.
 */
public class StandardCmdLineParser {

    private static final String DEFAULT_APPLICATION_NAME = "application";

    private final ConfigOptionScanner scanner;
    private final OptionsHelper helper = new OptionsHelper();
    private final CmdLineParser cmdLineParser = new CmdLineParser();
    private final PropertiesParser propParser;

    private final Option<String> OPT_config;
    private final Option<Boolean> OPT_help;
    private final Option<Boolean> OPT_version;
    private final String versionString;
    private final String applicationName;

    /**
     * Create this parser with configuration classes
     * @param configClasses configuration classes
     */
    public StandardCmdLineParser(Class<?>... configClasses) {
        // Set false here; setAllowAdditionalArgs can change it later.
        cmdLineParser.setBreakOnNoOptionArg(false);

        // The built-in options are registered before the scanned ones, so they are listed first in
        // help.
        OPT_help = helper.addBooleanOption("h", "help", null, "Show help information.");
        OPT_version = helper.addBooleanOption("v", "version", null, "Show version information and exit.");
        OPT_config = helper.addStringOption(null,"config", "file", "Read options from config file. Options provided on the command line have precedence.");

        this.scanner = new ConfigOptionScanner(configClasses);

        // Add the options found by the scanner
        helper.addOptions(scanner);
        cmdLineParser.addOptions(helper.getOptions());

        // A config file may not name another config file or trigger help or version; such keys are
        // reported as unknown options.
        Set<Option<?>> propOptions = new HashSet<Option<?>>(helper.getOptions());
        // Remove options that are not allowed in config file
        propOptions.remove(OPT_config);
        propOptions.remove(OPT_help);
        propOptions.remove(OPT_version);
        propParser = new PropertiesParser();
        propParser.addOptions(propOptions);

        String title = null;
        String version = null;
        String vendor = null;
        // Name, version and vendor come from the package metadata of the first config class and
        // may be null.
        if (configClasses.length > 0) {
            Package pkg = configClasses[0].getPackage();
            title = pkg.getImplementationTitle();
            version = pkg.getImplementationVersion();
            vendor = pkg.getImplementationVendor();
        }

        // E.g. title "tool", version "1.0" and vendor "Acme" give "tool version 1.0 (Acme)".
        this.applicationName = title != null ? title : DEFAULT_APPLICATION_NAME;
        StringBuilder s = new StringBuilder();
        s.append(applicationName);
        if (version != null) {
            s.append(" version ").append(version);
        }
        if (vendor != null) {
            s.append(" (").append(vendor).append(")");
        }
        this.versionString = s.toString();
    }

    /**
     * Set whether the command line parser stops at the first argument that is not an option.
     *
     * @param flag the value passed to the command line parser's break-on-non-option-argument setting.
     */
    public void setAllowAdditionalArgs(boolean flag) {
        cmdLineParser.setBreakOnNoOptionArg(flag);
    }

    /**
     * Get remaining arguments of the command line which were not processed as options
     * @return the remaining arguments
     */
    public String[] remainingArgs() {
        return cmdLineParser.remainingArgs();
    }

    /**
     * Prints a description of all options to {@code System.out}.
     * <p>
     * Equivalent to {@code printOptions(System.out, 2, 20, 58)}
     */
    protected void printOptions() {
        helper.printOptions(System.out);
    }

    protected void printUsage() {
        printVersion();
        System.out.println("Usage: "+applicationName+" [options]");
    }

    protected void printVersion() {
        System.out.println(this.versionString);
    }

    /**
     * Parse given arguments and set the option fields of given {@code configObjects}.
     * Prints a message and exits the process if required values are missing or options cannot be parsed.
     * @param args the command line arguments
     * @param requireValues whether non-optional arguments are required
     * @param configObjects the objects that receive the option values
     */
    public void parse(String[] args, boolean requireValues, Object... configObjects) {
        // Precedence is command line, then config file, then defaults, because each later source
        // is merged with putIfAbsent.
        Map<Option<?>, Object> values = new HashMap<>();

        // Parse command line arguments
        try {
            cmdLineParser.parse(args);
        } catch (IllegalOptionValueException | UnknownOptionException e) {
            System.out.println(e.getMessage());
            System.out.println("Try --help");
            // Any command-line parse error ends the process with status 1.
            System.exit(1);
        }
        // Help is checked before version, so "-h -v" prints help only; both exit before the config
        // file is read or required values are checked.
        if (Boolean.TRUE.equals(cmdLineParser.values().get(OPT_help))) {
            printUsage();
            helper.printOptions(System.out, 2, 30, 48);
            System.exit(0);
        }
        if (Boolean.TRUE.equals(cmdLineParser.values().get(OPT_version))) {
            printVersion();
            System.exit(0);
        }
        // Command-line values go in first so the config file and defaults cannot override them.
        values.putAll(cmdLineParser.values());

        if (cmdLineParser.values().get(OPT_config) != null) {
            String filename = (String) cmdLineParser.values().get(OPT_config);
            FileInputStream in = null;
            try {
                Properties configProp = new Properties();
                in = new FileInputStream(filename);
                configProp.load(in);

                propParser.parse(configProp);

                // Merge parsed config file properties
                propParser.values().forEach((key, value) -> values.putIfAbsent(key, value));
                // Cleared because the parser keeps values between calls.
                propParser.values().clear();
            } catch (IOException e) {
                System.out.println("Could not load config file: "+filename);
                System.out.println(e.getMessage());
                System.exit(1);
            } catch (IllegalOptionValueException | UnknownOptionException e) {
                System.out.println("Could not parse config file: "+filename);
                System.out.println(e.getMessage());
                System.out.println("Try --help");
                System.exit(1);
            } finally {
                try {
                    // A failure to close is only printed and does not end the process.
                    if (in != null)
                        in.close();
                } catch (IOException e) {
                    System.out.println(e.getMessage());
                }
            }
        }

        // Add default values, then check for missing arguments.
        scanner.getDefaultValues().forEach((key, value) -> values.putIfAbsent(key, value));
        // The check runs after defaults are merged, so an option with a default never counts as
        // missing.
        try {
            if (requireValues) {
                for (Option<?> option : scanner.getOptions()) {
                    ConfigOptionInfo info = scanner.getOptionInfo(option);
                    if (!info.optional() && !values.containsKey(option)) {
                        throw new MissingOptionArgumentException(option);
                    }
                }
            }

            // apply obtained values
            for (Option<?> option : values.keySet()) {
                ConfigOptionAccessor accessor = scanner.getOptionAccessor(option);
                // Options without an accessor get no field set.
                if (accessor != null) {
                    for (Object o : configObjects) {
                        // A value is set on every config object whose class accepts it, so one
                        // option can fill several objects.
                        if (accessor.isApplicable(o.getClass())) {
                            accessor.setValue(o, values.get(option));
                        }
                    }
                }
            }
        } catch (MissingOptionArgumentException | RuntimeException e) {
            System.out.println(e.getMessage());
            System.out.println("Try --help");
            System.exit(1);
        }
    }
}
