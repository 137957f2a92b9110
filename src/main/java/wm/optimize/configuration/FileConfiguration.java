package wm.optimize.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import wm.optimize.WmOptimize;
import wm.optimize.event.ConfigurationPropertyChangeEvent;
import wm.optimize.event.ConfigurationPropertyChangeListener;

/**
 * Implementation of {@link Configuration} based on a properties file.
 */
public class FileConfiguration implements Configuration {

    /** The configuration file. */
    private final transient File confFile;

    /** Implementation of configuration relies on {@link Properties} for configuration management and storage. */
    private final transient Properties activeConfiguration = new Properties();

    /** Flag to indicate wether all pending changes have been saved into configuration file. */
    private transient boolean saved = true;

    /** List of listeners. */
    private transient HashSet<ConfigurationPropertyChangeListener> listeners  = new HashSet<ConfigurationPropertyChangeListener>();
    
    /**
     * Implementation of configuration relies on {@link Properties}. Stores inactive configuration. That is, configuration that has been
     * modified but not yet saved.
     */
    private Properties inactiveConfiguration = new Properties();

    /**
     * Constructor that takes the configuration file to use. That way we separate configuration creation from configuration management.
     * 
     * @param confFile
     *            never null, the name of the File to use.
     * @throws ConfigurationException
     */
    public FileConfiguration(String confFile) throws ConfigurationException {
        // The configuration is loaded eagerly, so construction fails if the file is missing,
        // unreadable or invalid.
        this.confFile = new File(confFile);
        loadConfiguration();
    }

    /**
     * Loads configuration.
     * 
     * @throws ConfigurationException
     */
    private void loadConfiguration() throws ConfigurationException {
        // check parameters
        validateConfigurationFile(false);
        // read file
        FileInputStream input = null;
        try {
            // The file must already exist. It was checked just above, and a missing file is not
            // created.
            input = new FileInputStream(confFile);
            Properties newConfiguration = new Properties();
            newConfiguration.load(input);
            // for non secured values, set default values if no value is present
            for (ConfigurationKey key : ConfigurationKey.values()) {
                // Secured keys are not defaulted, so they stay absent from the file.
                if (newConfiguration.getProperty(key.getKey()) == null && !key.isSecured()) {
                    newConfiguration.setProperty(key.getKey(), key.getDefaultValue());
                }
            }

            // initialize the configuration change to the local host
            // only if required
            if (newConfiguration.getProperty(ConfigurationKey.HOST.getKey()).equals("localhost")) {
                // An exact, case-sensitive "localhost", including the default, is replaced by this
                // machine's host name and persisted below. A failed lookup aborts the load through
                // the catch.
                newConfiguration.setProperty(ConfigurationKey.HOST.getKey(), InetAddress.getLocalHost().getHostName());
            }

            // update active configuration
            synchronized (this) {
                // The active set is replaced under the same monitor that setProperty and save use.
                activeConfiguration.clear();
                activeConfiguration.putAll(newConfiguration);
            }
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append("Error while loading configuration. ").append("]. Make sure file [").append(confFile.getAbsolutePath()).append(
                    "] exists and the current user has the necessary access privileges.");
            // Any failure while reading, defaulting or resolving the host is wrapped into a
            // ConfigurationException.
            throw new ConfigurationException(builder.toString(), e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // Cannot do much here. Just keep a trace of it.
                    WmOptimize.getLogger().logDebug("Stream could not be closed properly.", e);
                }
            }
        }
        
        // store the new default values provided to the configuration file
        FileOutputStream output = null;
        try {
            // The file is always rewritten on load, so the filled-in defaults and the resolved
            // host name persist. Properties.store does not keep the original comments or key
            // order.
            output = new FileOutputStream(confFile);
            // This write happens before validation, so an invalid value is already persisted when
            // validateConfiguration throws.
            activeConfiguration.store(output, null);
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append("Error while storing configuration. ").append("]. Make sure file [").append(confFile.getAbsolutePath()).append(
                    "] exists and the current user  has the necessary write access privileges.");
            throw new ConfigurationException(builder.toString(), e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // Cannot do much here. Just keep a trace of it.
                    WmOptimize.getLogger().logDebug("Stream could not be closed properly.", e);
                }
            }
        }
        
        // verify that the configuration is valid
        validateConfiguration();
    }

    /**
     * Stores active configuration into configuration file.
     * 
     * @throws ConfigurationException
     */
    private void storeConfiguration() throws ConfigurationException {
        // check parameters
        validateConfigurationFile(true);
        // write the configuration file
        FileOutputStream out = null;
        try {
            // false truncates, so the file holds exactly the active set afterwards.
            out = new FileOutputStream(confFile, false);
            // The file is written from a snapshot of the active set.
            Properties copy = (Properties) activeConfiguration.clone();
            copy.store(out, null);
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append("Error while storing configuration file [").append(confFile.getAbsolutePath()).append(
                    "]. Make sure the file exists and the current user has the necessary access privileges.");
            throw new ConfigurationException(builder.toString(), e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // Cannot do much here. Just keep a trace of it.
                    WmOptimize.getLogger().logDebug("Stream could not be closed properly.", e);
                }
            }
        }
    }

    /**
     * Validates configuration file before loading or storing it according to the <strong>write</strong> operation flag.
     * 
     * @param write
     *            if true, the operation is about writing to the file.
     * @throws ConfigurationException
     */
    private void validateConfigurationFile(boolean write) throws ConfigurationException {
        // validate access
        StringBuilder builder = new StringBuilder();
        // The checks run in order (exists, regular file, readable, then writable only for writes),
        // and only the first failure is reported.
        if (confFile.exists()) {
            if (confFile.isFile()) {
                if (confFile.canRead()) {
                    if (write && !confFile.canWrite()) {
                        builder.append("Configuration file [").append(confFile.getAbsolutePath()).append("] cannot be written.");
                    }
                } else {
                    builder.append("Configuration file [").append(confFile.getAbsolutePath()).append("] cannot be read.");
                }
            } else {
                builder.append("Configuration [").append(confFile.getAbsolutePath()).append("] is not a file.");
            }
        } else {
            builder.append("Configuration file [").append(confFile.getAbsolutePath()).append("] does not exist.");
        }
        String errorMessage = builder.toString();
        // An empty message means every check passed.
        if (!"".equals(errorMessage)) {
            throw new ConfigurationException(errorMessage);
        }
    }

    /**
     * Validates the properties stored in {@link #activeConfiguration}.
     * 
     * @throws ConfigurationException
     */
    private void validateConfiguration() throws ConfigurationException {
        // validate key list
        ConfigurationKey[] keys = ConfigurationKey.values();
        for (ConfigurationKey key : keys) {
            String value = activeConfiguration.getProperty(key.toString());
            // validate value
            validateConfigurationProperty(key, value);
        }
    }

    /**
     * Validates a specific configuration property.
     * 
     * @param key
     *            the key of the configuration property to validate
     * @param value
     *            the value of the configuration property
     * @throws ConfigurationException
     */
    @SuppressWarnings("static-access")
    protected void validateConfigurationProperty(ConfigurationKey key, String value) throws ConfigurationException {
        // check value
        if (value == null) {
            // Null means the key is absent from the active set.
            String msg = "Configuration is invalid. Configuration property [" + key.toString() + "] is missing.";
            throw new ConfigurationException(msg);
        } else {
            if (!key.getValidator().check(value)) {
                String msg = "Configuration is invalid. Configuration property [" + key.toString() + "] is invalid:" + value;
                throw new ConfigurationException(msg);
            }
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    @SuppressWarnings("static-access")
    @Override
    public String getProperty(ConfigurationKey key) {
        // Only the active set is read, so values set but not yet saved are not visible.
        String value = activeConfiguration.getProperty(key.toString());
        return value;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String getProperty(ConfigurationKey key, String defaultValue) {
        return activeConfiguration.getProperty(key.toString(), defaultValue);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String setProperty(ConfigurationKey key, String value) {
        synchronized (this) {
            // pending modifications
            setSaved(false);
            // The pending value stays invisible to readers until save() merges it.
            inactiveConfiguration.setProperty(key.toString(), value);
            return activeConfiguration.getProperty(key.toString(), value);
        }
    }

    /**
     * Sets the saved flag, which indicates whether pending changes have been saved.
     * 
     * @param saved
     *            the flag to set.
     */
    protected void setSaved(boolean saved) {
        this.saved = saved;
    }

    /**
     * Gets the saved flag, which indicates whether pending changes have been saved.
     * 
     * @return true if the save flag is set.
     */
    private boolean isSaved() {
        return saved;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean save() {
        synchronized (this) {
            // store pending modifications only if necessary
            if (!isSaved()) {
                // kept so that values which could not be stored leave the active set again
                Properties previousConfiguration = (Properties) activeConfiguration.clone();
                try {
                    // collect the changed properties with their old and new values
                    Set<StoreConfiguration> storeConfig = new HashSet<StoreConfiguration>();
                    // Change records are built before the merge, so the old values still come from
                    // the active set.
                    for (Iterator<Object> iterator = inactiveConfiguration.keySet().iterator(); iterator.hasNext();) {
                        String key = (String) iterator.next();
                        storeConfig.add(new StoreConfiguration(ConfigurationKey.getByKey(key), activeConfiguration.getProperty(key),
                                inactiveConfiguration.getProperty(key)));
                    }

                    // add properties to active configuration
                    activeConfiguration.putAll(inactiveConfiguration);
                    
                    // saved state is only set once storing succeeded
                    storeConfiguration();
                    // we need to clear the inactive properties
                    // because once stored there is nothing to be done
                    inactiveConfiguration.clear();
                    // The flag is set only after a successful write. On failure it stays false and
                    // save() returns false.
                    setSaved(true);

                    // Notify listeners
                    if (!storeConfig.isEmpty()) {
                        // Listeners run while this monitor is held, so other threads calling
                        // setProperty or save wait until every listener returns.
                        notifyListeners(new ConfigurationPropertyChangeEvent(storeConfig));
                    }

                } catch (ConfigurationException e) {
                    // the values stay pending for the next save
                    activeConfiguration.clear();
                    activeConfiguration.putAll(previousConfiguration);
                    WmOptimize.getLogger().logError("Error while saving configuration.", e);
                }
            }
            // Also true when nothing was pending.
            return isSaved();
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public synchronized boolean registerListener(ConfigurationPropertyChangeListener listener) {
        // A HashSet, so a listener that is already registered, by equals, is not added twice.
        return listeners.add(listener);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public synchronized boolean unregisterListener(ConfigurationPropertyChangeListener listener) {
        return listeners.remove(listener);
    }

    /**
     * Notifies listeners on configuration property change.
     * 
     * @param event
     */
    protected void notifyListeners(ConfigurationPropertyChangeEvent event) {
        // A listener must not register or unregister during propertyChanged. The set is iterated
        // directly and would throw ConcurrentModificationException.
        for (ConfigurationPropertyChangeListener listener : listeners) {
            listener.propertyChanged(event);
        }
    }

}
