// Stand-in for the host (data-access service client types): the result of an extraction.
package com.webmethods.bpo.service.data.access;

import com.webmethods.bpo.service.data.access.model.IRepresentationData;

public class Result {
	public enum Status {
		SUCCESS, WARNING, ERROR
	}

	private IRepresentationData[] data;
	private int status;
	private Message[] messages;
	private Property[] metadata;

	public Result() {
	}

	public Result(IRepresentationData[] data, int status, Message[] messages, Property[] metadata) {
		this.data = data;
		this.status = status;
		this.messages = messages;
		this.metadata = metadata;
	}

	public IRepresentationData[] getData() {
		return data;
	}

	public int getStatus() {
		return status;
	}

	public Message[] getMessages() {
		return messages;
	}

	public Property[] getMetadata() {
		return metadata;
	}
}
