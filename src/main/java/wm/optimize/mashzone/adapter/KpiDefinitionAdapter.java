/*
 * Turns KPI definition records into a seven-column table, one row per record. extractColumns
 * always declares the same columns without reading the data. extractRows fills each row from one
 * definition, using the same key constants as the columns.
 */
package wm.optimize.mashzone.adapter;

import com.webmethods.bpo.service.data.access.Property;
import com.webmethods.bpo.service.data.access.model.IKpiDefinition;
import com.webmethods.bpo.service.data.access.model.IRepresentationData;

import java.util.ArrayList;
import java.util.Collection;

import wm.optimize.mashzone.table.DataType;
import wm.optimize.mashzone.table.column.ColumnElement;
import wm.optimize.mashzone.table.row.NumericElement;
import wm.optimize.mashzone.table.row.RowElement;
import wm.optimize.mashzone.table.row.TextElement;

/**
 * The <code>KpiDefinitionAdapter</code> transforms one or more
 * {@code KpiDefinition} instances into a {@link Table}.
 *
 */
class KpiDefinitionAdapter extends AbstractAdapter
{
	/** The columns. */
	private static final String AGGREGATION_TYPE = "aggregationType";
	/**
	 * Each key is used both for a column and for the matching row element, so a change must stay
	 * the same in both methods.
	 */
	private static final String BUSINESS = "business";
	private static final String INTERVAL = "interval";
	private static final String LEAF = "leaf";
	private static final String MONITOR_NAME = "monitorName";
	private static final String NAME = "name";
	private static final String UNIT_OF_MEASURE = "unitOfMeasure";
	
	/**
	 * Creates an <code>KpiDefinitionAdapter</code> instance.</p>
	 *
	 * @param data the MashZone data to be adapted
	 * @param metadata the optional metadata to influence the label and data format
	 */
	public KpiDefinitionAdapter(final IRepresentationData[] data, final Property[] metadata)
	{
		super(data, metadata);
	}

	@Override
	protected ColumnElement[] extractColumns(final IRepresentationData[] data)
	{
		final Collection<ColumnElement> columns = new ArrayList<>();
		
		columns.add(new ColumnElement(AGGREGATION_TYPE, DataType.TEXT, null, null, "Aggregation Type"));
		columns.add(new ColumnElement(BUSINESS, DataType.TEXT, null, null, "Business"));
		// Interval is the only numeric column; every other field, including the booleans, is
		// declared as text.
		columns.add(new ColumnElement(INTERVAL, DataType.NUMERIC, null, null, "Interval"));
		columns.add(new ColumnElement(LEAF, DataType.TEXT, null, null, "Leaf"));
		columns.add(new ColumnElement(MONITOR_NAME, DataType.TEXT, null, null, "Monitor Name"));
		columns.add(new ColumnElement(NAME, DataType.TEXT, null, null, "Name"));
		columns.add(new ColumnElement(UNIT_OF_MEASURE, DataType.TEXT, null, null, "Unit of Measure"));
		
		return columns.toArray(new ColumnElement[columns.size()]);
	}

	@Override
	protected RowElement[] extractRows(final IRepresentationData[] data)
	{
		final Collection<RowElement> rows = new ArrayList<>();
		for (IRepresentationData datum : data)
		{
			// A null entry or one of another type is skipped rather than cast, so a mixed array
			// does not fail with a cast error.
			if (datum == null || !(datum instanceof IKpiDefinition))
				continue;
			
			final IKpiDefinition kpiDefinition = (IKpiDefinition)datum;

			final TextElement aggregationType = new TextElement(AGGREGATION_TYPE, kpiDefinition.getAggregationType());
			// The boolean flags are rendered with String.valueOf, so the cell holds "true" or
			// "false".
			final TextElement business = new TextElement(BUSINESS, String.valueOf(kpiDefinition.isBusiness()));
			final NumericElement interval = new NumericElement(INTERVAL, kpiDefinition.getInterval());
			final TextElement leaf = new TextElement(LEAF, String.valueOf(kpiDefinition.isLeaf()));
			final TextElement monitorName = new TextElement(MONITOR_NAME, kpiDefinition.getMonitorName());
			final TextElement name = new TextElement(NAME, kpiDefinition.getName());
			final TextElement unitOfMeasure = new TextElement(UNIT_OF_MEASURE, kpiDefinition.getUom());
			
			// The row takes text, date and numeric elements in separate arrays. The text array
			// lists six values in this order, the interval goes alone in the numeric slot, and the
			// date slot is null because a definition carries no date.
			final RowElement row = new RowElement(
				new TextElement[]{aggregationType, business, leaf, monitorName, name, unitOfMeasure},
				null,
				new NumericElement[]{interval});
				
			rows.add(row);				
		}
		
		return rows.toArray(new RowElement[rows.size()]);		
	}

}
