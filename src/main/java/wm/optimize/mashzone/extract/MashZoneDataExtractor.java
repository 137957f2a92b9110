/*
 * Gives callers a single extractData entry point that logs at debug level and forwards the call to
 * a DataAccessServiceProxy. The proxy is bound to a fixed service name and to the given endpoint
 * and credentials.
 */
package wm.optimize.mashzone.extract;

import com.webmethods.bpo.service.data.access.IDataAccessService;
import com.webmethods.bpo.service.data.access.Result;

import wm.optimize.WmOptimize;
import wm.optimize.log.Logger;

public class MashZoneDataExtractor {
	private static IDataAccessService createProxy(final String endpointURL, final String username, final String password) {
		String serviceName = "wm.optimize.ws.DataAccess_.connectors:IDataAccessService_extractData";
		// The proxy is created once per extractor and reused for every call.
		return new DataAccessServiceProxy(serviceName, endpointURL, username, password);
	}

	private final IDataAccessService service;

	public MashZoneDataExtractor(final String endpointURL, final String wsdlURL, final String username, final String password) {
		service = createProxy(endpointURL, username, password);
	}

	public Result extractData(final String dataType, final String[] keys, final String[] values, final String[] operators, final String logicalOperator, final int maxRows) {
		// The level check skips the log call entirely when debug output is off.
		if (WmOptimize.getLogger().isLoggable(Logger.DEBUG)) {
			WmOptimize.getLogger().logDebug("Invoking Data Access web service.", null);
		}

		return service.extractData(dataType, keys, values, operators, logicalOperator, maxRows);
	}
}
