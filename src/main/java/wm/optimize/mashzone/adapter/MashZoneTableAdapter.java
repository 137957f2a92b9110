package wm.optimize.mashzone.adapter;

import com.webmethods.bpo.service.data.access.localization.LocalizedRuntimeException;

import wm.optimize.mashzone.table.Table;

/**
 * The {@code MashZoneTableAdapter} creates a table from various data
 * structures, provided by the Integration Server.<br>
 * <br>
 * Depending on the MashZone data structure, the target table may be
 * fairly sophisticated, which would lead to an unstable structure
 * when implemented in one single class. Therefore, we utilize an
 * adapter pattern to encapsulate specific workflows.<br>
 * <br>
 * Given the data to be transferred, the adapter may throw an exception
 * (more specifically a translation error code), such that the function
 * may return an immediate error response.
 *
 */
public interface MashZoneTableAdapter
{

	/**
	 * Creates a table from the given source data, optionally with
	 * modified column headers.
	 *
	 * @return the emerging table (will never return {@code null})
	 * @throws LocalizedRuntimeException if the table creation failed
	 */
	Table createTable() throws LocalizedRuntimeException;

}
