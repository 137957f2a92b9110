package wm.optimize;

import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.ServerAPI;

import java.io.File;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.ResourceBundle;

import wm.optimize.configuration.Configuration;
import wm.optimize.configuration.ConfigurationException;
import wm.optimize.configuration.ConfigurationKey;
import wm.optimize.configuration.SecurityFileConfiguration;
import wm.optimize.localization.Translator;
import wm.optimize.log.Logger;

/**
 * Package configuration and resource bundle manager.
 */
public final class WmOptimize {

    /** The flag indicating if the package is started. */
    private static boolean started;

    /**
     * Name of package.
     */
    public static final String PACKAGE_NAME = "WmOptimize";

    /**
     * Separator.
     */
    private static final String SEPARATOR = ".";

    /**
     * Package configuration properties file extension.
     */
    private static final String EXT = "properties";

    /**
     * Package configuration properties file.
     */
    private static final String CONF_FILE = new StringBuilder(
            PACKAGE_NAME).append(SEPARATOR).append(EXT).toString();

    /**
     * Default resource bundle name.
     */
    private static final String RESOURCE_BUNDLE_NAME;

    /**
     * Package resource bundle directory name.
     */
    private static final String RESOURCE_BUNDLE_DIR = "resources";

    /**
     * Package resource bundle name pattern.
     */
    private static final String RESOURCE_BUNDLE_NAME_PATTERN = "Messages";

    /**
     * Package logger.
     */
    private static final Logger LOGGER = new Logger(Logger.FACILITY_WMOPTIMIZE);

    static {
        // With this class in wm.optimize, the bundle name is
        // wm.optimize.resources.WmOptimizeMessages.
        StringBuilder builder = new StringBuilder(WmOptimize.class.getPackage().getName());
        builder.append(SEPARATOR).append(RESOURCE_BUNDLE_DIR);
        builder.append(SEPARATOR).append(PACKAGE_NAME).append(RESOURCE_BUNDLE_NAME_PATTERN);
        RESOURCE_BUNDLE_NAME = builder.toString();
    }

    /** The package configuration. */
    private static Configuration configuration;

    /**
     * Start the package. This method can be called multiple times, but it does actual work once.
     *
     * @throws ConfigurationException when the configuration cannot be created
     */
    public static void start() throws ConfigurationException {
        // started is set only after both steps succeed. A start that threw ConfigurationException
        // runs both steps again on the next call.
        if (started) {
            return;
        }

        // Logging is initialised before the configuration is created.
        Logger.initOptimizeLogging();
        createConfiguration();

        // in order to prevent the initialization from being executed multiple times
        started = true;
    }

    /**
     * Get package configuration. An object {@link Configuration} which represents package configuration.
     * @return the package configuration
     */
    public static Configuration getConfiguration() {
        // This throws until start() has created the configuration. Services called before startup
        // get a RuntimeException.
        if (configuration == null) {
            throw new RuntimeException(
                    "The configuration has not been initialized.");
        }
        return configuration;
    }

    /**
     * Get package logger. An object {@link Logger} configured to be used for logging in package
     * WmOptimize logs.
     * @return the package logger
     */
    public static Logger getLogger() {
        return LOGGER;
    }

    /**
     * Get a default {@link Translator} translator object. A {@link Translator} configured by the
     * default resource bundle for the package WmOptimize.
     * @return a default {@link Translator} instance
     */
    public static Translator getTranslator() {
        // The locale comes from the session of the current invocation.
        return createTranslator(getLocale());
    }

    /**
     * Returns the configuration directory for this package.
     * @return The configuration directory of the WmOptimize package
     */
    private static File getPackageConfigDir() {

        return ServerAPI.getPackageConfigDir(PACKAGE_NAME);
    }

    /**
     * Get package configuration. Creates an object {@link Configuration} which represents package
     * configuration.
     * @throws ConfigurationException when the configuration cannot be created
     */
    private static void createConfiguration() throws ConfigurationException {
        StringBuilder builder = new StringBuilder();
        File packageConfigDir = getPackageConfigDir();

        // The file is WmOptimize.properties inside the package's config directory.
        builder.append(packageConfigDir.getPath())
                        .append(File.separator)
                        .append(CONF_FILE);

        String confFile = builder.toString();
        configuration = new SecurityFileConfiguration(confFile);
        // Normalising right after loading means readers of ISO_UTC_TIME_HANDLING see "true" or
        // "false" in place of "on" or "off".
        handleOnOff();
    }

    private static void handleOnOff() {
        // normalize "on"/"off" values to "true"/"false"
        String value = configuration.getProperty(ConfigurationKey.ISO_UTC_TIME_HANDLING);

        // "ON" becomes "true" and "Off" becomes "false". Any other value, such as "yes", is left
        // unchanged.
        if (value != null) {
            if ("on".equalsIgnoreCase(value)) {
                configuration.setProperty(ConfigurationKey.ISO_UTC_TIME_HANDLING, "true");
            } else if ("off".equalsIgnoreCase(value)) {
                configuration.setProperty(ConfigurationKey.ISO_UTC_TIME_HANDLING, "false");
            }
            configuration.save();
        }
    }

    /**
     * Returns the current request's {@link Locale}, taken from the current session.
     *
     * @return the current {@link Locale}
     */
    public static Locale getLocale() {
        return InvokeState.getCurrentSession().getLocale();
    }

    /**
     * Get the English {@link Locale}.
     *
     * @return the English {@link Locale}
     */
    public static Locale getEnglishLocale() {
        return new Locale("en", "EN");
    }

    /**
     * Get WmOptimize package Bundle object. A {@link ResourceBundle} configured by the default resource
     * bundle for the package WmOptimize and the supplied {@link Locale}.
     * @param locale {@link Locale} to be used for obtaining {@link ResourceBundle}
     * @return the created {@link ResourceBundle}
     * @throws NullPointerException if <code>locale</code> is <code>null</code>
     * @throws MissingResourceException if it cannot find a
     *             <code>ResourceBundle</code> for the package
     */
    private static ResourceBundle getBundle(Locale locale)
            throws NullPointerException, MissingResourceException {
        // A null locale throws NullPointerException. A missing bundle throws
        // MissingResourceException. Both are RuntimeExceptions.
        return ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME, locale);
    }

    /**
     * <p>Creates a {@link Translator} instance with a {@code ResourceBundle} instance that corresponds to
     * the {@link Locale} provided.</p>
     *
     *
     * @param locale the {@link Locale} for the {@code ResourceBundle} that will be used
     *
     *
     * @return the created {@link Translator} instance
     */
    public static Translator createTranslator(Locale locale) {
        // Bundle failures are logged only when debug is loggable. The result then falls back to
        // the translator for the session's locale, unless that locale is the one that failed.
        try {
            return new Translator(getBundle(locale));
        } catch (RuntimeException e) {
            if (getLogger().isLoggable(Logger.DEBUG)) {
                getLogger().logDebug(e.getMessage(), e);
            }
            if (Objects.equals(locale, getLocale())) {
                throw e;
            }
            // the fallback case: getting the default translator
            return getTranslator();
        }
    }

    /**
     * <p>Creates a {@link Translator} instance with an English {@code ResourceBundle} instance.</p>
     *
     * @return the created English {@link Translator} instance
     */
    public static Translator createEnglishTranslator() {
        // If the English bundle cannot be loaded, the translator for the session's locale is
        // returned instead.
        try {
            Locale locale = getEnglishLocale();
            return new Translator(getBundle(locale));
        } catch (RuntimeException e) {
            if (getLogger().isLoggable(Logger.DEBUG)) {
                getLogger().logDebug(e.getMessage(), e);
            }
            // the fallback case: getting the default translator
            return getTranslator();
        }
    }

    /**
     * Class is not intended to be instantiated.
     */
    private WmOptimize() {
    }
}
