/*
 * Turns dimension-instance records into a three-column text table. extractColumns declares fixed
 * name, attribute and value columns regardless of input, and extractRows builds one row per
 * record; AbstractAdapter.createTable joins both into the table. Entries that are null or not
 * dimension instances yield no row, so an empty or all-foreign array gives a table with headers
 * and zero rows.
 */
package wm.optimize.mashzone.adapter;

import com.webmethods.bpo.service.data.access.Property;
import com.webmethods.bpo.service.data.access.model.IDimensionInstance;
import com.webmethods.bpo.service.data.access.model.IRepresentationData;

import java.util.ArrayList;
import java.util.Collection;

import wm.optimize.mashzone.table.DataType;
import wm.optimize.mashzone.table.column.ColumnElement;
import wm.optimize.mashzone.table.row.RowElement;
import wm.optimize.mashzone.table.row.TextElement;

/**
 * The <code>DimensionInstanceAdapter</code> transforms one or more
 * {@code DimensionInstance} instances into a {@link Table}.
 *
 */
class DimensionInstanceAdapter extends AbstractAdapter
{
	/** The columns. */
	private static final String DIMENSION_NAME = "dimensionName";
	/**
	 * Each key is used both for a column here and for the matching row element in extractRows, so
	 * a change must be made the same way in both methods.
	 */
	private static final String DIMENSION_ATTRIBUTE = "dimensionAttribute";
	private static final String DIMENSION_VALUE = "dimensionValue";
	
	/**
	 * Creates an <code>DimensionInstanceAdapter</code> instance.</p>
	 *
	 * @param data the MashZone data to be adapted
	 * @param metadata the optional metadata to influence the label and data format
	 */
	public DimensionInstanceAdapter(final IRepresentationData[] data, final Property[] metadata)
	{
		super(data, metadata);
	}

	@Override
	protected ColumnElement[] extractColumns(final IRepresentationData[] data)
	{
		final Collection<ColumnElement> columns = new ArrayList<>();
		
		columns.add(new ColumnElement(DIMENSION_NAME, DataType.TEXT, null, null, "Dimension Name"));
		columns.add(new ColumnElement(DIMENSION_ATTRIBUTE, DataType.TEXT, null, null, "Dimension Attribute"));
		columns.add(new ColumnElement(DIMENSION_VALUE, DataType.TEXT, null, null, "Dimension Value"));
		
		return columns.toArray(new ColumnElement[columns.size()]);
	}

	@Override
	protected RowElement[] extractRows(final IRepresentationData[] data)
	{
		final Collection<RowElement> rows = new ArrayList<>();
		for (IRepresentationData datum : data)
		{
			// Skipping keeps the row count equal to the number of matching non-null entries. For
			// example, three entries of which one is null produce two rows.
			if (datum == null || !(datum instanceof IDimensionInstance))
				continue;
			
			final IDimensionInstance dimensionInstance = (IDimensionInstance)datum;

			final TextElement name = new TextElement(DIMENSION_NAME, dimensionInstance.getDimensionName());
			final TextElement attribute = new TextElement(DIMENSION_ATTRIBUTE, dimensionInstance.getDimensionAttribute());
			final TextElement value = new TextElement(DIMENSION_VALUE, dimensionInstance.getDimensionValue());
			
			// All three values are text, so the date and numeric slots are left null.
			final RowElement row = new RowElement(new TextElement[]{name, attribute, value}, null, null);
			
			rows.add(row);				
		}
		
		return rows.toArray(new RowElement[rows.size()]);	
	}

}
