package wm.optimize.mashzone.table.status;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Status of the table: the status with an optional message and stack trace.
 */
public class StatusInformationElement {
	@XmlAttribute(required = true)
	private Status status;
	@XmlElement
	private String message;
	@XmlElement
	private String stackTrace;

	/**
	 * Default constructor.
	 */
	public StatusInformationElement() {
	}

	/**
	 * Constructor.
	 * @param status
	 * @param message
	 * @param stackTrace
	 */
	public StatusInformationElement(Status status, String message, String stackTrace) {
		this.status = status;
		this.message = message;
		this.stackTrace = stackTrace;
	}

	/**
	 * Returns the status.
	 *
	 * @return status.
	 */
	public Status getStatus() {
		return this.status;
	}

	/**
	 * Returns the message.
	 *
	 * @return message.
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * Returns the stackTrace.
	 *
	 * @return stackTrace.
	 */
	public String getStackTrace() {
		return this.stackTrace;
	}
}
