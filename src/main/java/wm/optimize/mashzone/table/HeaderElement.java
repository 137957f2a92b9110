package wm.optimize.mashzone.table;

import javax.xml.bind.annotation.XmlElement;

import wm.optimize.mashzone.table.column.ColumnElement;

/**
 * Header.
 */
public class HeaderElement {
	/**
	 * Each column is written as a repeated column element. The no-arg header used for error tables
	 * writes none.
	 */
	@XmlElement(name = "column")
	private ColumnElement[] columns;

	/**
	 * Default constructor.
	 */
	public HeaderElement() {
	}

	/**
	 * Constructor.
	 * @param columns
	 */
	public HeaderElement(ColumnElement[] columns) {
		this.columns = columns;
	}

	/**
	 * Returns the columns.
	 *
	 * @return columns.
	 */
	public ColumnElement[] getColumns() {
		return this.columns;
	}
}
