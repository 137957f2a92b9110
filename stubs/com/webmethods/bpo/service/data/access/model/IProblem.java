// Stand-in for the host (data-access service client types): a problem raised on a KPI.
package com.webmethods.bpo.service.data.access.model;

import java.util.Date;

public interface IProblem extends IRepresentationData {
	String getCategory();

	String getDescription();

	String getKpiName();

	double getKpiValue();

	String getRelation();

	String getSeverity();

	String getSLACustomer();

	Date getStartTime();

	Date getEndTime();

	boolean isSticky();

	String getType();
}
