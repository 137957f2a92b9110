// Stand-in for the host (event bus): builds Camel messages and keeps every emitted one in
// memory, with the endpoints it was sent to, so a caller can see what was published; each
// emission is also reported on standard error.
package com.softwareag.eda.nerv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.camel.Message;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.support.DefaultMessage;

public class EventBus implements EventEmitter, MessageCreator {
	public static final String DEFAULT_ENDPOINT = "default";

	/** Emitted messages; each one's header "EventBus$Endpoints" holds its endpoints. */
	private static final List<Message> EMITTED = new ArrayList<Message>();

	private CamelContext context;

	public static synchronized List<Message> getEmitted() {
		return new ArrayList<Message>(EMITTED);
	}

	private synchronized CamelContext context() {
		if (context == null) {
			context = new DefaultCamelContext();
		}
		return context;
	}

	private Message message(Object body, Map<String, Object> headers) {
		Message message = new DefaultMessage(context());
		message.setBody(body);
		if (headers != null) {
			message.getHeaders().putAll(headers);
		}
		return message;
	}

	@Override
	public Message createMessage(String body, Map<String, Object> headers) {
		return message(body, headers);
	}

	@Override
	public Message createMessage(Object body, Map<String, Object> headers) {
		return message(body, headers);
	}

	@Override
	public Message createMessageExtractFilterableProperties(String body, Map<String, Object> headers) {
		return message(body, headers);
	}

	@Override
	public Message createMessageExtractFilterableProperties(Object body, Map<String, Object> headers) {
		return message(body, headers);
	}

	@Override
	public void emit(Message message) {
		emit(message, new String[] { DEFAULT_ENDPOINT });
	}

	@Override
	public void emit(Message message, String[] endpointUris) {
		message.setHeader("EventBus$Endpoints", endpointUris.clone());
		synchronized (EventBus.class) {
			EMITTED.add(message);
		}
		System.err.println("[event bus] " + message.getHeader("$Event$Type") + " -> " + Arrays.toString(endpointUris));
	}
}
