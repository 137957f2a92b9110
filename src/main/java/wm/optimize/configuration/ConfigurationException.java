package wm.optimize.configuration;

/**
 * Thrown when the configuration cannot be loaded, validated or stored.
 */
public class ConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
