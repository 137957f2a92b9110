package wm.optimize.mashzone.table.row;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * Numeric cell.
 */
public class NumericElement {
	@XmlAttribute(required = true)
	private String column;
	/**
	 * Written as xsd:double text, e.g. 2.5. Being primitive, it is never absent: an unset cell
	 * writes 0.0.
	 */
	@XmlValue
	private double value;

	/**
	 * Default constructor.
	 */
	public NumericElement() {
	}

	/**
	 * Constructor.
	 * @param column
	 * @param value
	 */
	public NumericElement(String column, double value) {
		this.column = column;
		this.value = value;
	}

	/**
	 * Returns the value.
	 *
	 * @return value.
	 */
	public double getValue() {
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
