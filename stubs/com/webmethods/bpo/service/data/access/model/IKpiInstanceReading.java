// Stand-in for the host (data-access service client types): a reading of a KPI.
package com.webmethods.bpo.service.data.access.model;

import java.util.Date;

public interface IKpiInstanceReading extends IRepresentationData {
	double getValue();

	Date getDate();

	String getKpi();

	IDimensionInstance[] getDimensions();
}
