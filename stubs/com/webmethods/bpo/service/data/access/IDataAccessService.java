// Stand-in for the host (data-access service client types): the data-access service.
package com.webmethods.bpo.service.data.access;

public interface IDataAccessService {
	Result extractData(String dataType, String[] keys, String[] values, String[] operators, String logicalOperator, int maxRows) throws DataAccessException;
}
