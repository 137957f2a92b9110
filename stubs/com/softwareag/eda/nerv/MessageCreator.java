// Stand-in for the host (event bus): builds bus messages from a body and headers.
package com.softwareag.eda.nerv;

import java.util.Map;

import org.apache.camel.Message;

public interface MessageCreator {
	Message createMessage(String body, Map<String, Object> headers);

	Message createMessage(Object body, Map<String, Object> headers);

	Message createMessageExtractFilterableProperties(String body, Map<String, Object> headers);

	Message createMessageExtractFilterableProperties(Object body, Map<String, Object> headers);
}
