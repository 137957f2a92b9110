package wm.optimize.mashzone.table.row;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Data row.
 */
@XmlType(propOrder = { "text", "date", "numeric" })
public class RowElement {
	// propOrder writes all text cells, then dates, then numerics, whatever the header column
	// order. Each cell carries its own column name.
	@XmlElement
	private TextElement[] text;
	@XmlElement
	private DateElement[] date;
	@XmlElement
	private NumericElement[] numeric;

	/**
	 * Default constructor.
	 */
	public RowElement() {
	}

	/**
	 * Constructor.
	 * @param text
	 * @param date
	 * @param numeric
	 */
	public RowElement(TextElement[] text, DateElement[] date, NumericElement[] numeric) {
		// Any of the arrays may be null, and then none of that kind is written.
		this.text = text;
		this.date = date;
		this.numeric = numeric;
	}

	/**
	 * Returns the text.
	 *
	 * @return text.
	 */
	public TextElement[] getText() {
		return this.text;
	}

	/**
	 * Returns the date.
	 *
	 * @return date.
	 */
	public DateElement[] getDate() {
		return this.date;
	}

	/**
	 * Returns the numeric.
	 *
	 * @return numeric.
	 */
	public NumericElement[] getNumeric() {
		return this.numeric;
	}
}
