package wm.optimize.configuration;

import com.webmethods.sc.WmSecureString;
import com.webmethods.sc.security.passman.PasswordManager;
import com.wm.security.OutboundPasswordStore;

/**
 * Implementation of {@link Configuration} based on a Properties file plus OutboundPasswordStore.
 */
public class SecurityFileConfiguration extends FileConfiguration {

    /**
     * One password manager is shared by all instances and created lazily under the class lock.
     */
    private static PasswordManager passwordManager;

    /**
     * Ensures password manager instance creation.
     * 
     * @return the password manager.
     */
    private static synchronized PasswordManager getPasswordManager() {
        if (passwordManager == null) {
            passwordManager = OutboundPasswordStore.getSCPasswordManager();
        }
        return passwordManager;
    }

    /**
     * Constructor that takes the configuration file to use. That way we separate configuration creation from configuration management.
     * 
     * @param confFile
     *            never null, the name of the File to use.
     * @throws ConfigurationException
     */
    public SecurityFileConfiguration(String confFile) throws ConfigurationException {
        super(confFile);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String setProperty(ConfigurationKey key, String value) {
        // Secured values go to the password store under their property name and never to the file.
        if (key.isSecured()) {
            String oldValue;
            synchronized (this) {
                PasswordManager passwordManager = getPasswordManager();
                // The old value is read before it is overwritten so that it can be returned.
                WmSecureString secureString = passwordManager.retrievePassword(key.getKey());
                getPasswordManager().storePassword(key.getKey(), new WmSecureString(value));
                // The change is marked pending so that a following save() runs.
                setSaved(false);
                oldValue = secureString != null ? secureString.toString() : null;
            }
            return oldValue;
        } else {
            // delegate to parent
            return super.setProperty(key, value);
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String getProperty(ConfigurationKey key) {
        String result = null;
        // Secured values are read from the password store. The result is null when nothing is
        // stored.
        if (key.isSecured()) {
            synchronized (this) {
                PasswordManager passwordManager = getPasswordManager();
                WmSecureString secureString = passwordManager.retrievePassword(key.getKey());
                if (secureString != null) {
                    result = secureString.toString();
                }
            }
        } else {
            // delegate to parent
            result = super.getProperty(key);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @SuppressWarnings("static-access")
    @Override
    protected void validateConfigurationProperty(ConfigurationKey key, String value) throws ConfigurationException {
        // secured values are not stored in the file, so a missing value is not an error
        if (key.isSecured()) {
            // check value
            if (!key.getValidator().check(value)) {
                // At load, secured values are read from the file set, where they are absent, so
                // their validators receive null and must accept it.
                String msg = "Configuration is invalid. Configuration property [" + key.toString() + "] is invalid.";
                throw new ConfigurationException(msg);
            }
        } else {
            // delegate to parent class minimal validation
            super.validateConfigurationProperty(key, value);
        }
    }

}
