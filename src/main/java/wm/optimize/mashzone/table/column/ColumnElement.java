package wm.optimize.mashzone.table.column;

import com.webmethods.bpo.service.data.access.AggregationInterval;
import com.webmethods.bpo.service.data.access.DatePrecision;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

import wm.optimize.mashzone.table.DataType;

/**
 * Column.
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
public class ColumnElement {
	/**
	 * FIELD access binds the fields directly, so the getters add no XML properties.
	 */
	@XmlAttribute(name = "name", required = true)
	private String name;
	@XmlAttribute(name = "dataType", required = true)
	private DataType dataType;
	/**
	 * datePrecision and aggregationInterval are optional, and null leaves the attribute out.
	 */
	@XmlAttribute(name = "datePrecision")
	private DatePrecision datePrecision;
	@XmlAttribute(name = "aggregationInterval")
	private AggregationInterval aggregationInterval;
	@XmlValue
	private String value;

	/**
	 * Default constructor.
	 */
	public ColumnElement() {
	}

	/**
	 * Constructor.
	 * @param name
	 * @param dataType
	 * @param datePrecision
	 * @param aggregationInterval
	 * @param value
	 */
	public ColumnElement(String name, DataType dataType, DatePrecision datePrecision,
			AggregationInterval aggregationInterval, String value) {
		// No argument is checked. name and dataType are required attributes, so pass them
		// non-null.
		this.name = name;
		this.dataType = dataType;
		this.datePrecision = datePrecision;
		this.aggregationInterval = aggregationInterval;
		this.value = value;
	}

	/**
	 * Returns the name.
	 *
	 * @return name.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Returns the dataType.
	 *
	 * @return dataType.
	 */
	public DataType getDataType() {
		return this.dataType;
	}

	/**
	 * Returns the datePrecision.
	 *
	 * @return datePrecision.
	 */
	public DatePrecision getDatePrecision() {
		return this.datePrecision;
	}

	/**
	 * Returns the aggregationInterval.
	 *
	 * @return aggregationInterval.
	 */
	public AggregationInterval getAggregationInterval() {
		return this.aggregationInterval;
	}

	/**
	 * Returns the value.
	 *
	 * @return value.
	 */
	public String getValue() {
		return this.value;
	}
}
