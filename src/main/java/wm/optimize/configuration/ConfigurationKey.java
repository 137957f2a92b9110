package wm.optimize.configuration;

import wm.optimize.WmOptimize;
import wm.optimize.localization.Translator;
import wm.optimize.validator.BooleanValidator;
import wm.optimize.validator.BooleanWithOnOffValidator;
import wm.optimize.validator.DummyValidator;
import wm.optimize.validator.EmptyStringValidator;
import wm.optimize.validator.FilenameValidator;
import wm.optimize.validator.HostnameValidator;
import wm.optimize.validator.JmsUrlValidator;
import wm.optimize.validator.PortValidator;
import wm.optimize.validator.Validator;

/**
 * List of keys used in configuration. For each key, a related {@link Validator}, default value, and description ({@link Translator} key)
 * is provided.
 */
public enum ConfigurationKey {

    /**
     * Each constant holds the property name used in the file, the translator key of its label, its
     * validator, whether the value is secured, and its default. The order of constants is the
     * order in which the admin screen lists and validates them.
     */
    HOST("wm.wmoptimize.ae.host", "ui.field.wmoptimize.ae.host", new HostnameValidator(), false, "localhost"), 
    PORT("wm.wmoptimize.ae.port", "ui.field.wmoptimize.ae.port", new PortValidator(), false, "12503"),
    AE_USER("wm.wmoptimize.ae.user", "ui.field.wmoptimize.ae.user", new EmptyStringValidator(), false, "Administrator"),
    AE_PASS("wm.wmoptimize.ae.password", "ui.field.wmoptimize.ae.password", new DummyValidator(), true, "manage"),
    AE_USE_SSL("wm.wmoptimize.ae.useSSL", "ui.field.wmoptimize.ae.use.ssl", new BooleanValidator(), false, "false"),
    JMS_SERVER_URL("wm.wmoptimize.brokerURL", "ui.field.wmoptimize.jms.server.url", new JmsUrlValidator(), false, "broker://localhost:6849/Broker #1"),
    USE_SSL("wm.wmoptimize.broker.useSSL", "ui.field.wmoptimize.use.ssl", new BooleanValidator(), false, "false"), 
    USE_ENCRYPTION("wm.wmoptimize.ssl.useEncryption", "ui.field.wmoptimize.ssl.use.encryption", new BooleanValidator(), false, "false"), 
    EVENT_ENABLE("wm.wmoptimize.mapi.eventEnable", "ui.field.wmoptimize.mapi.eventEnable", new BooleanValidator(), false, "false"), 
    /**
     * Empty defaults are written to the file when the key is absent, and every key is validated on
     * load, so loading fails if FilenameValidator rejects an empty string.
     */
    KEY_STORE_FILE("wm.wmoptimize.ssl.keyStoreFile", "ui.field.wmoptimize.ssl.keystore.file", new FilenameValidator(), false, ""),
    TRUST_STORE_FILE("wm.wmoptimize.ssl.trustStoreFile", "ui.field.wmoptimize.ssl.truststore.file", new FilenameValidator(), false, ""),
    /**
     * Secured keys never receive their default in the file, because the load fills in defaults
     * only for non-secured keys.
     */
    SSL_PASSWORD("wm.wmoptimize.ssl.password", "ui.field.wmoptimize.ssl.password", new DummyValidator(), true, ""),
    ISO_UTC_TIME_HANDLING("wm.wmoptimize.iso.utc.time.handling", "ui.field.wmoptimize.iso.utc.time.handling", new BooleanWithOnOffValidator(), false, "true");
    
    
    /** The name of the configuration key. */
    private String key;

    /** The description of the configuration key. */
    private String description;

    /** The validator of the configuration key. */
    private Validator validator;

    /** Flag to indicate whether the related value should be secured. */
    private boolean secured;

    /**
     * Default value.
     */
    private String defaultValue;
    
    /**
     * Gets the {@link ConfigurationKey} identified by its key. returns null if not found.
     * 
     * @param key
     * @return the {@link ConfigurationKey} with the specified key. Returns null if not found.
     */
    public static final ConfigurationKey getByKey(String key) {
        // Linear scan, and the first match wins. A null or unknown key gives null, because
        // equals(null) is false.
        ConfigurationKey result = null;
        ConfigurationKey[] confKeys = values();
        for (ConfigurationKey confKey : confKeys) {
            if (confKey.getKey().equals(key)) {
                result = confKey;
                break;
            }
        }
        return result;
    }

    /**
     * Constructor.
     * 
     * @param key
     *            The name of the configuration key.
     * @param description
     *            The description of the configuration key.
     * @param validator
     *            The validator of the configuration key.
     * @param secured
     *            Whether the related value should be secured.
     * @param defaultValue
     *            The default value of the configuration key.
     */
    private ConfigurationKey(String key, String description, Validator validator, boolean secured, String defaultValue) {
        this.key = key;
        this.description = description;
        this.validator = validator;
        this.secured = secured;
        // The default goes through the setter. Enum constants are shared by the whole JVM, so a
        // replaced default affects every later load.
        setDefaultValue(defaultValue);
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        // The description is stored as a translator key and is resolved on every call, so
        // WmOptimize must already provide a translator.
        return getTranslator().getMessage(description, (Object) null);
    }
    
    /**
     * @return the validator
     */
    public Validator getValidator() {
        return validator;
    }

    /**
     * @return the secured
     */
    public boolean isSecured() {
        return secured;
    }

    /**
     * Returns the string representation of this object. It is identical to the key.
     * @return the key of the configuration value.
     */
    @Override
    public String toString() {
        // FileConfiguration looks up values by toString(), so this must keep returning exactly the
        // property key.
        return key;
    }

    
    /**
     * Sets default value for specific configuration key.
     * @param defaultValue
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
    
    /**
     * Gets default value for specific configuration key.
     * @return the default value
     */
    public String getDefaultValue() {
        return this.defaultValue;
    }

    /**
     * Gets the translator.
     * 
     * @return The translator.
     */
    private static Translator getTranslator() {
        return WmOptimize.getTranslator();
    }

}
