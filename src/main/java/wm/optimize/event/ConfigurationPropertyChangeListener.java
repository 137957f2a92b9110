package wm.optimize.event;

import java.util.EventListener;

/**
 * Listener for a {@link ConfigurationPropertyChangeEvent}.
 *
 */
public interface ConfigurationPropertyChangeListener extends EventListener {
	
	/**
	 * Called when the {@code propertyChanged} on a {@link ConfigurationPropertyChangeEvent} occurs.
	 * 
	 * @param event the {@link ConfigurationPropertyChangeEvent} on which the update occurs
	 */
	void propertyChanged(ConfigurationPropertyChangeEvent event);  

}
