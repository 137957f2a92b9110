package wm.optimize.configuration;

/**
 * One property change that was stored: the key with its old and new value.
 */
public class StoreConfiguration {
	private final ConfigurationKey key;
	private final String oldValue;
	private final String newValue;

	public StoreConfiguration(ConfigurationKey key, String oldValue, String newValue) {
		this.key = key;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public ConfigurationKey getKey() {
		return key;
	}

	public String getOldValue() {
		return oldValue;
	}

	public String getNewValue() {
		return newValue;
	}
}
