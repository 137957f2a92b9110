package wm.optimize.configuration;

import wm.optimize.event.ConfigurationPropertyChangeListener;

/**
 * A simple property based configuration model that allows to store configuration values.
 */
public interface Configuration {

    /**
     * Reads the property with the specified key.
     * 
     * @param key
     *            never null, the key of the property.
     * 
     * @return the value, or null if not found.
     */
    public String getProperty(ConfigurationKey key);

    /**
     * Reads the property with the specified key, or returns the default value if not found.
     * 
     * @param key
     *            never null, the key of the property.
     * @param defaultValue
     *            the value returned if the property is not found.
     * 
     * @return the value, or the default value if not found.
     */
    public String getProperty(ConfigurationKey key, String defaultValue);

    /**
     * Inserts or updates the property with the specified key.
     * 
     * @param key
     *            never null, the key of the property.
     * @param value
     *            never null, the value of the property.
     * @return the replaced value, or null if not previously present.
     */
    public String setProperty(ConfigurationKey key, String value);

    /**
     * Saves the configuration.
     * 
     * @return return true if configuration saved.
     */
    public boolean save();

    /**
     * Register {@link ConfigurationPropertyChangeListener} to listen for {@link ConfigurationPropertyChangeEvent}.
     * 
     * @param listener
     *            the listener to register.
     * @return true if the listener was not registered yet.
     */
    public boolean registerListener(ConfigurationPropertyChangeListener listener);

    /**
     * Removes registered {@link ConfigurationPropertyChangeListener} listening for {@link ConfigurationPropertyChangeEvent}.
     * 
     * @param listener
     *            the listener to remove.
     * @return true if the listener was registered.
     */
    public boolean unregisterListener(ConfigurationPropertyChangeListener listener);

}
