// Stand-in for the host (data-access service client types): the precision of reading dates.
package com.webmethods.bpo.service.data.access;

public enum DatePrecision {
	YEAR, MONTH, DAY, HOUR, MINUTE, SECOND
}
