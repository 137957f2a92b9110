package wm.optimize.mashzone.adapter;

import com.webmethods.bpo.service.data.access.DataType;
import com.webmethods.bpo.service.data.access.Property;
import com.webmethods.bpo.service.data.access.localization.LocalizedRuntimeException;
import com.webmethods.bpo.service.data.access.model.IRepresentationData;

import wm.optimize.localization.Resources;
import wm.optimize.util.ServiceHelper;

/**
 * The <code>MashZoneTableAdapterFactory</code> creates the correct
 * {@link MashZoneTableAdapter} for a specific {@link DataType}.<br>
 * <br>
 * On the basis of the data categories, clients are given an appropriate
 * {@code MashZoneTableAdapter}, that can be transformed into a corresponding
 * {@link Table}.<br>
 * <br>
 * This factory may signal clients if the target data type is not supported.
 *
 */
public class MashZoneTableAdapterFactory
{
	/**
	 * Creates an adequate {@link MashZoneTableAdapter} instance to convert
	 * the specific MashZone data type into a tabular representation.<br>
	 * <br>
	 * If the data type is not supported, the factory throws a localized exceptions.
	 *
	 * @param dataType the data type configured in the service node
	 * @param data the data to transform into a tabular representation
	 * @param metadata the metadata (if needed)
	 * @return the adapter instance (never {@code null})
	 * @throws LocalizedRuntimeException if the type of adapter cannot be created, which is the case if the type is unsupported
	 */
	public MashZoneTableAdapter create(final DataType dataType, final IRepresentationData[] data,
			final Property[] metadata)
				throws LocalizedRuntimeException
	{
		// Assigned exactly once in each supported branch; the default branch throws instead.
		final AbstractAdapter result;

		// This switch uses the data-access DataType, not the table column DataType. A null
		// dataType throws NullPointerException here.
		switch (dataType)
		{
			case PROBLEM:
				result = new ProblemAdapter(data, metadata);
				break;

			case KPI_INSTANCE_READING:
				result = new KpiInstanceReadingAdapter(data, metadata);
				break;
			
			case KPI_DEFINITION:
				result = new KpiDefinitionAdapter(data, metadata);
				break;
				
			case DIMENSION_INSTANCE:
				result = new DimensionInstanceAdapter(data, metadata);
				break;
				
			// Every other DataType constant is reported as unsupported, with its enum name as the
			// message argument.
			default:
				throw ServiceHelper.createLocalizedException(Resources.MSG_ERROR_UNSUPPORTED_DATA_TYPE, dataType.name());
		}

		return result;
	}

}
