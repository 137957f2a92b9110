/*
 * Turns KPI readings into a table with date, value and KPI-name columns plus one text column per
 * dimension of the first reading. extractColumns reads the DATE_PRECISION and AGGREGATION_INTERVAL
 * metadata and fails with a localized message listing the allowed values if either is missing or
 * not an enum constant; createTable passes that message on unchanged. extractRows builds one row
 * per reading and names each dimension cell exactly as its column.
 */
package wm.optimize.mashzone.adapter;

import com.webmethods.bpo.service.data.access.AggregationInterval;
import com.webmethods.bpo.service.data.access.DatePrecision;
import com.webmethods.bpo.service.data.access.Property;
import com.webmethods.bpo.service.data.access.localization.LocalizedRuntimeException;
import com.webmethods.bpo.service.data.access.model.IDimensionInstance;
import com.webmethods.bpo.service.data.access.model.IKpiInstanceReading;
import com.webmethods.bpo.service.data.access.model.IRepresentationData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import wm.optimize.localization.Resources;
import wm.optimize.mashzone.table.DataType;
import wm.optimize.mashzone.table.column.ColumnElement;
import wm.optimize.mashzone.table.row.DateElement;
import wm.optimize.mashzone.table.row.NumericElement;
import wm.optimize.mashzone.table.row.RowElement;
import wm.optimize.mashzone.table.row.TextElement;
import wm.optimize.util.ServiceHelper;

/**
 * The <code>KpiInstanceReadingAdapter</code> transforms one or more
 * {@code KpiInstanceReading} instances into a {@link Table}.
 *
 */
class KpiInstanceReadingAdapter extends AbstractAdapter
{
	/** The columns. */
	private static final String KPI_NAME = "kpiName";
	private static final String DATE = "date";
	private static final String VALUE = "value";
	
	/**
	 * Creates an <code>KpiInstanceReadingAdapter</code> instance.</p>
	 *
	 * @param data the MashZone data to be adapted
	 * @param metadata the optional metadata to influence the label and data format
	 */
	public KpiInstanceReadingAdapter(final IRepresentationData[] data, final Property[] metadata)
	{
		super(data, metadata);
	}

	@Override
	protected ColumnElement[] extractColumns(final IRepresentationData[] data)
		throws LocalizedRuntimeException
	{
		final Collection<ColumnElement> columns = new ArrayList<>();
		
		// A missing key yields null, and valueOf on null also throws a RuntimeException, so absent
		// and misspelled values take the same error path. Date precision is checked first, so when
		// both values are wrong only this error is reported.
		String datePrecisionAsStr = getMetadataValue("DATE_PRECISION");
		try {
			final DatePrecision datePrecision = DatePrecision.valueOf(datePrecisionAsStr);
			columns.add(new ColumnElement(DATE, DataType.DATE, datePrecision, null, "Date"));		
		} catch (RuntimeException e) {
			// The allowed values come from the enum itself. Arrays.toString gives a list in the
			// form "[A, B]" as the message's second argument.
			String correctValues = Arrays.toString(DatePrecision.values());
			throw ServiceHelper.createLocalizedException(Resources.MSG_ERROR_INVALID_DATE_PRECISION, datePrecisionAsStr, correctValues);
		}
				
		String aggregationIntervalAsStr = getMetadataValue("AGGREGATION_INTERVAL");
		try {
			final AggregationInterval aggregationInterval = AggregationInterval.valueOf(aggregationIntervalAsStr);
			columns.add(new ColumnElement(VALUE, DataType.NUMERIC, null, aggregationInterval, "Value"));
		} catch (RuntimeException e) {
			String correctValues = Arrays.toString(AggregationInterval.values());
			throw ServiceHelper.createLocalizedException(Resources.MSG_ERROR_INVALID_AGGREGATION_INTERVAL, aggregationIntervalAsStr, correctValues);
		}
		
		columns.add(new ColumnElement(KPI_NAME, DataType.TEXT, null, null, "KPI Name"));
		
		// Dimension columns are taken from the first element only, which is cast without a type
		// check. A null or non-reading first element throws a RuntimeException, which createTable
		// turns into the generic table-creation-failed message. With empty data, only the three
		// fixed columns remain.
		if (data.length > 0) {
			final IKpiInstanceReading reading = (IKpiInstanceReading)data[0];
	
			final IDimensionInstance[] dimensions = reading.getDimensions();
			for (IDimensionInstance dimension : dimensions) {
				if (dimension != null) {
					// A dimension named Region with attribute City gives the column "Region.City";
					// extractRows builds the same string for its cells.
					String columnName = dimension.getDimensionName()+"."+dimension.getDimensionAttribute();
					columns.add(new ColumnElement(columnName, DataType.TEXT, null, null, columnName));	
				}
			}
		}
		
		return columns.toArray(new ColumnElement[columns.size()]);
	}

	@Override
	protected RowElement[] extractRows(final IRepresentationData[] data)
	{
		final Collection<RowElement> rows = new ArrayList<>();
		for (IRepresentationData datum : data)
		{
			if (datum == null || !(datum instanceof IKpiInstanceReading))
				continue;
			
			final IKpiInstanceReading monitorReading = (IKpiInstanceReading)datum;

			final DateElement date = new DateElement(DATE, monitorReading.getDate());
			final NumericElement value = new NumericElement(VALUE, monitorReading.getValue());
			
			final Collection<TextElement> textElements = new ArrayList<>();
			textElements.add(new TextElement(KPI_NAME, monitorReading.getKpi()));
			
			// Each reading's own dimensions are used here, not the first reading's; null entries
			// are skipped as in extractColumns.
			for (IDimensionInstance dimension : monitorReading.getDimensions())
			{
				if (dimension == null)
					continue;

				String columnName = dimension.getDimensionName()+"."+dimension.getDimensionAttribute();
				textElements.add(new TextElement(columnName, dimension.getDimensionValue()));					 
			}
						
			final RowElement row = new RowElement(
				textElements.toArray(new TextElement[textElements.size()]),
				new DateElement[]{date},
				new NumericElement[]{value});
			
			rows.add(row);				
		}
		
		return rows.toArray(new RowElement[rows.size()]);					
	}
}
