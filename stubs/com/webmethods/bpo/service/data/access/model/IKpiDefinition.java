// Stand-in for the host (data-access service client types): a KPI definition.
package com.webmethods.bpo.service.data.access.model;

public interface IKpiDefinition extends IRepresentationData {
	long getInterval();

	boolean isLeaf();

	String getName();

	String getUom();

	String getAggregationType();

	boolean isBusiness();

	String getMonitorName();
}
