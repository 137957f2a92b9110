package wm.optimize.event;

import java.util.Set;

import wm.optimize.configuration.StoreConfiguration;

/**
 * An {@code ConfigurationPropertyChangeEvent} object is sent as an argument to
 * the {@code ConfigurationPropertyChangeListener} interface.
 *
 */
public class ConfigurationPropertyChangeEvent {

	/**
	 * Holds the caller's set by reference, so changes to that set after construction show up in
	 * this event.
	 */
	private Set<StoreConfiguration> storedConfiguration;

	/**
	 * Creates an {@code ConfigurationPropertyChangeEvent} object.
	 *
	 * @param storedConfiguration the store configuration to be informed about.
	 * @see ConfigurationPropertyChangeListener#propertyChanged(ConfigurationPropertyChangeEvent)
	 */
	public ConfigurationPropertyChangeEvent(
			Set<StoreConfiguration> storedConfiguration)
			throws IllegalArgumentException {

		// No check is made here, so a null set is accepted and stored as given.
		this.storedConfiguration = storedConfiguration;
	}

	/**
	 * Get the store configuration to be informed about.
	 *
	 * @return the store configuration to be informed about.
	 */
	public Set<StoreConfiguration> getStoredConfiguration() {
		// Returns the same set instance, so a listener that modifies it changes it for every other
		// holder.
		return storedConfiguration;
	}

	/**
	 * Set the store configuration to be informed about.
	 *
	 * @param storedConfiguration
	 *            the store configuration to be informed about.
	 */
	public void setStoredConfiguration(
			Set<StoreConfiguration> storedConfiguration) {
		// Replaces the reference; the previous set itself is not altered.
		this.storedConfiguration = storedConfiguration;
	}


}
