package wm.optimize.mashzone.adapter;

import com.webmethods.bpo.service.data.access.Property;
import com.webmethods.bpo.service.data.access.localization.LocalizedRuntimeException;
import com.webmethods.bpo.service.data.access.model.IRepresentationData;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import wm.optimize.localization.Resources;
import wm.optimize.mashzone.table.DataElement;
import wm.optimize.mashzone.table.HeaderElement;
import wm.optimize.mashzone.table.Table;
import wm.optimize.mashzone.table.column.ColumnElement;
import wm.optimize.mashzone.table.row.RowElement;
import wm.optimize.mashzone.table.status.Status;
import wm.optimize.mashzone.table.status.StatusInformationElement;
import wm.optimize.util.ServiceHelper;

/**
 * The <code>AbstractAdapter</code> provides common functionality among all adapters.<br>
 * <br>
 * In particular, the abstract is responsible for creating the table.
 * Subclasses have only to provide concrete functions to create single
 * specific columns and rows (like extract a row from a MASH Zone instance).
 *
 */
abstract class AbstractAdapter implements MashZoneTableAdapter
{
	/**
	 * Helper function to dump a {@code Throwable} to a string.<br>
	 * This routine is useful to generally dump an exception.
	 *
	 * @param throwable the throwable to dump
	 * @return the stack trace
	 */
	protected static String stackTraceToString(final Throwable throwable)
	{
		// Returns the full printStackTrace output as a string; a null throwable throws
		// NullPointerException.
		final StringWriter writer = new StringWriter();

		PrintWriter printer = null;

		try
		{
			// The writer is closed in the finally block even if printing fails. Closing also
			// flushes the output into the StringWriter before it is read.
			printer = new PrintWriter(writer);

			throwable.printStackTrace(printer);
		}
		finally
		{
			if (printer != null)
				printer.close();
		}

		return writer.toString();
	}

	/** The data to be adapted. */
	private final IRepresentationData[] data;

	/** The optional metadata of MashZone data to configure the table. */
	private final Properties metadata = new Properties();

	/**
	 * Creates an <code>AbstractAdapter</code> instance.</p>
	 *
	 * @param data the MashZone data to be adapted
	 * @param metadata the optional metadata to influence the label and data format
	 */
	public AbstractAdapter(final IRepresentationData[] data, final Property[] metadata)
	{
		// The data array is kept by reference, so later changes by the caller are visible here.
		// The metadata loop below needs a non-null array, which may be empty. For a repeated key
		// the last entry wins, and a null key or value is rejected by Properties with
		// NullPointerException.
		this.data = data;

		// copy metadata
		for (Property metadatum : metadata)
			this.metadata.setProperty(metadatum.getKey(), metadatum.getValue());
	}

	/**
	 * Gets the IntegrationServer-specific data to be adapted for MashZone.
	 *
	 * @return the IntegrationServer object with the data
	 */
	public IRepresentationData[] getData()
	{
		return this.data;
	}

	/**
	 * Extracts columns from the given arbitrary data on the basis of its metadata.<br>
	 * <br>
	 * Note 1: Depending on the given data, the function may throw an exception, if
	 * the data structure does not match. For example, a <code>KpiInstance</code>
	 * requires a row (with current values).<br>
	 * <br>
	 * Note 2: There may be instances, where the data type does not match any specific
	 * type. In any case, regard this as a compile-time error, since the base data type
	 * must match the foreseen representations. If this fails, it is an error and not
	 * a data issue.
	 *
	 * @param data the data to extract the columns from
	 * @return the extracted columns
	 * @throws LocalizedRuntimeException
	 */
	protected abstract ColumnElement[] extractColumns(final IRepresentationData[] data)
		throws LocalizedRuntimeException;

	/**
	 * Extracts rows from the given arbitrary data on the basis of its metadata.<br>
	 * <br>
	 * Note 1: Depending on the given data, the function may throw an exception, if
	 * the data structure does not match. For example, a <code>KpiInstance</code>
	 * requires a row (with current values).<br>
	 * <br>
	 * Note 2: There may be instances, where the data type does not match any specific
	 * type. In any case, regard this as a compile-time error, since the base data type
	 * must match the foreseen representations. If this fails, it is an error and not
	 * a data issue.
	 *
	 * @param data the data to extract the rows from
	 * @return the extracted rows
	 * @throws LocalizedRuntimeException
	 */
	protected abstract RowElement[] extractRows(final IRepresentationData[] data)
		throws LocalizedRuntimeException;

	/**
	 * Gets the metadata value. Returns {@code null} if the key is not found in the metadata.
	 * 
	 * @param key The property retrieved from the metadata for which information is looked for.
	 * @return The property value or {@code null} in case the property key could not be found. 
	 */
	protected String getMetadataValue(final String key) {
		// Returns null for an absent key; KpiInstanceReadingAdapter relies on this reaching
		// valueOf, which then fails.
		return this.metadata.getProperty(key);
	}

	/**
	 * Creates a table from the given source data, optionally with
	 * modified column headers.
	 *
	 * @return the emerging table (will never return {@code null})
	 * @throws LocalizedRuntimeException if the table creation failed
	 */
	@Override
	public Table createTable() throws LocalizedRuntimeException
	{
		try
		{
			// Columns are extracted before rows, so a metadata error raised during column
			// extraction surfaces before any row is built.
			final ColumnElement[] columns = extractColumns(this.data);

			final RowElement[] rows = extractRows(this.data);

			final HeaderElement tableHeader = new HeaderElement(columns);

			final DataElement tableData = new DataElement(rows);

			// A table built here always carries SUCCESS status, with no code or message.
			final StatusInformationElement status = new StatusInformationElement(Status.SUCCESS, null, null);

			return new Table(tableHeader, tableData, status);
		}
		catch (LocalizedRuntimeException e)
		{
			// A subclass's own message, such as an invalid date precision, reaches the caller.
			throw e;
		}
		catch (RuntimeException e)
		{
			// Any other RuntimeException raised while building the table is replaced by the
			// generic table-creation-failed message.
			throw ServiceHelper.createLocalizedException(Resources.MSG_ERROR_UNSUPPORTED_TABLE_CREATION_FAILED);
		}
	}

}
