// Stand-in for the host (event bus): emits messages to the default or given endpoints.
package com.softwareag.eda.nerv;

import org.apache.camel.Message;

public interface EventEmitter {
	void emit(Message message);

	void emit(Message message, String[] endpointUris);
}
