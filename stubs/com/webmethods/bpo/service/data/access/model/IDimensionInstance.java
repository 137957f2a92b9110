// Stand-in for the host (data-access service client types): a dimension instance.
package com.webmethods.bpo.service.data.access.model;

public interface IDimensionInstance extends IRepresentationData {
	String getDimensionName();

	String getDimensionAttribute();

	String getDimensionValue();
}
