// Stand-in for the host (data-access service client types): the kinds of data that can be extracted.
package com.webmethods.bpo.service.data.access;

public enum DataType {
	KPI_INSTANCE_READING, KPI_DEFINITION, PROBLEM, DIMENSION_INSTANCE
}
