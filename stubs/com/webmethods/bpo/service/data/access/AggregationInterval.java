// Stand-in for the host (data-access service client types): the interval KPI values are aggregated over.
package com.webmethods.bpo.service.data.access;

public enum AggregationInterval {
	MINUTE, HOUR, DAY, WEEK, MONTH
}
