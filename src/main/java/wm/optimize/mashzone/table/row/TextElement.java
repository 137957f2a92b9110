package wm.optimize.mashzone.table.row;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * Text cell.
 */
public class TextElement {
	/**
	 * Attribute naming the column this cell belongs to.
	 */
	@XmlAttribute(required = true)
	private String column;
	@XmlValue
	private String value;

	/**
	 * Default constructor.
	 */
	public TextElement() {
	}

	/**
	 * Constructor.
	 * @param column
	 * @param value
	 */
	public TextElement(String column, String value) {
		this.column = column;
		this.value = value;
	}

	/**
	 * Returns the value.
	 *
	 * @return value.
	 */
	public String getValue() {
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
