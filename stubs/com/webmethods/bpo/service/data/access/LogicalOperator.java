// Stand-in for the host (data-access service client types): how the key/value filters combine.
package com.webmethods.bpo.service.data.access;

public enum LogicalOperator {
	AND, OR
}
