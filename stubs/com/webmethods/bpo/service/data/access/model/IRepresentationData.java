// Stand-in for the host (data-access service client types): one row of extracted data.
package com.webmethods.bpo.service.data.access.model;

public interface IRepresentationData {
}
