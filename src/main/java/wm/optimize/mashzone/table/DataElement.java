package wm.optimize.mashzone.table;

import javax.xml.bind.annotation.XmlElement;

import wm.optimize.mashzone.table.row.RowElement;

/**
 * Data.
 */
public class DataElement {
	/**
	 * Each row is written as a repeated row element, and a null array writes no rows.
	 */
	@XmlElement(name = "row")
	private RowElement[] rows;

	/**
	 * Default Constructor.
	 */
	public DataElement() {
	}

	/**
	 * Constructor.
	 * @param rows
	 */
	public DataElement(RowElement[] rows) {
		this.rows = rows;
	}

	/**
	 * Returns the rows.
	 *
	 * @return rows.
	 */
	public RowElement[] getRows() {
		return this.rows;
	}
}
