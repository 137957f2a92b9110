// Stand-in for the host (data-access service client types): a message of a result.
package com.webmethods.bpo.service.data.access;

public class Message {
	public enum MessageType {
		INFO, WARNING, ERROR
	}

	private int type;
	private String text;
	private String details;

	public Message() {
	}

	public Message(int type, String text, String details) {
		this.type = type;
		this.text = text;
		this.details = details;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public String getDetails() {
		return details;
	}
}
