/*
 * Cell data types, written to and read from XML as text, date or numeric.
 */
package wm.optimize.mashzone.table;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Cell type.
 */
@XmlEnum
public enum DataType {
	@XmlEnumValue("text") TEXT, @XmlEnumValue("date") DATE, @XmlEnumValue("numeric") NUMERIC
}
