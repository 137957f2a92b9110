package wm.optimize.mashzone.table.row;

import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * Date cell.
 */
public class DateElement {
	/**
	 * Attribute naming the column this cell belongs to.
	 */
	@XmlAttribute(required = true)
	private String column;
	@XmlValue
	private Date value;

	/**
	 * Default constructor.
	 */
	public DateElement() {
	}

	/**
	 * Constructor.
	 * @param column
	 * @param value
	 */
	public DateElement(String column, Date value) {
		this.column = column;
		this.value = value;
	}

	/**
	 * Returns the value.
	 *
	 * @return value.
	 */
	public Date getValue() {
		return this.value;
	}

	/**
	 * Returns the column.
	 *
	 * @return column.
	 */
	public String getColumn() {
		return this.column;
	}
}
