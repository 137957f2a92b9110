/*
 * Outcome levels for a table's status information, mapped to XML as success, warning or error.
 */
package wm.optimize.mashzone.table.status;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Status.
 */
@XmlEnum
public enum Status {
	@XmlEnumValue("success") SUCCESS, @XmlEnumValue("warning") WARNING, @XmlEnumValue("error") ERROR
}
