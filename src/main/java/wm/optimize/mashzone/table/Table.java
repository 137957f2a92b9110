package wm.optimize.mashzone.table;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import wm.optimize.mashzone.table.status.StatusInformationElement;

/**
 * Root of the mashzone table.
 */
@XmlRootElement(name = "table")
@XmlType(propOrder = { "header", "data", "statusInformation" })
public class Table {
	// propOrder fixes the order as header, data, statusInformation. Renaming a field means
	// updating propOrder too, or binding fails.
	@XmlElement(required = true)
	private HeaderElement header;
	// data is optional: error tables pass null here, and then no data element is written.
	@XmlElement
	private DataElement data;
	// Required, so it must be set before marshalling.
	@XmlElement(name = "statusInformation", required = true)
	private StatusInformationElement statusInformation;

	/**
	 * Default constructor.
	 */
	public Table() {
	}

	/**
	 * Constructor.
	 * @param header
	 * @param data
	 * @param statusInformation
	 */
	public Table(HeaderElement header, DataElement data, StatusInformationElement statusInformation) {
		this.header = header;
		this.data = data;
		this.statusInformation = statusInformation;
	}

	/**
	 * Returns the header.
	 *
	 * @return header.
	 */
	public HeaderElement getHeader() {
		return this.header;
	}

	/**
	 * Returns the data.
	 *
	 * @return data.
	 */
	public DataElement getData() {
		return this.data;
	}

	/**
	 * Returns the statusInformation.
	 *
	 * @return statusInformation.
	 */
	public StatusInformationElement getStatusInformation() {
		return this.statusInformation;
	}
}
