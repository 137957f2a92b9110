/*
 * Turns problem records from a data-access result into a table with eleven columns and one row per
 * problem. extractColumns declares each column with a key, a data type and a display label.
 * extractRows reads every IProblem in the results and builds text, date and numeric cells. Each
 * cell uses the same key constant as its column, so cells are matched to columns by key rather
 * than by position. Both overrides work only from the results array they receive and keep no state
 * of their own.
 */
package wm.optimize.mashzone.adapter;

import com.webmethods.bpo.service.data.access.Property;
import com.webmethods.bpo.service.data.access.model.IProblem;
import com.webmethods.bpo.service.data.access.model.IRepresentationData;

import java.util.ArrayList;
import java.util.Collection;

import wm.optimize.mashzone.table.DataType;
import wm.optimize.mashzone.table.column.ColumnElement;
import wm.optimize.mashzone.table.row.DateElement;
import wm.optimize.mashzone.table.row.NumericElement;
import wm.optimize.mashzone.table.row.RowElement;
import wm.optimize.mashzone.table.row.TextElement;

class ProblemAdapter extends AbstractAdapter {
	/**
	 * These keys are shared by the column definitions and the row cells, so changing one constant
	 * changes both sides together.
	 */
	private static final String CATEGORY = "category";
	private static final String DESCRIPTION = "description";
	private static final String KPI_NAME = "kpiName";
	private static final String KPI_VALUE = "kpiValue";
	private static final String RELATION = "relation";
	private static final String SEVERITY = "severity";
	private static final String SLA_CUSTOMER = "slaCustomer";
	private static final String START_TIME = "startTime";
	private static final String END_TIME = "endTime";
	private static final String STICKY = "sticky";
	private static final String TYPE = "type";

	public ProblemAdapter(final IRepresentationData[] results, final Property[] summary) {
		super(results, summary);
	}

	@Override
	protected ColumnElement[] extractColumns(final IRepresentationData[] results) {
		// Columns are added in display order; the row builder groups cells by type instead, so the
		// two orders need not match.
		Collection<ColumnElement> elements = new ArrayList<ColumnElement>();

		elements.add(new ColumnElement(CATEGORY, DataType.TEXT, null, null, "Category"));
		elements.add(new ColumnElement(DESCRIPTION, DataType.TEXT, null, null, "Description"));
		elements.add(new ColumnElement(KPI_NAME, DataType.TEXT, null, null, "KPI Name"));
		elements.add(new ColumnElement(KPI_VALUE, DataType.NUMERIC, null, null, "KPI Value"));
		elements.add(new ColumnElement(RELATION, DataType.TEXT, null, null, "Relation"));
		elements.add(new ColumnElement(SEVERITY, DataType.TEXT, null, null, "Severity"));
		elements.add(new ColumnElement(SLA_CUSTOMER, DataType.TEXT, null, null, "SLA Customer"));
		elements.add(new ColumnElement(START_TIME, DataType.DATE, null, null, "Start Time"));
		elements.add(new ColumnElement(END_TIME, DataType.DATE, null, null, "End Time"));
		elements.add(new ColumnElement(STICKY, DataType.TEXT, null, null, "Sticky"));
		elements.add(new ColumnElement(TYPE, DataType.TEXT, null, null, "Type"));

		return elements.toArray(new ColumnElement[elements.size()]);
	}

	@Override
	protected RowElement[] extractRows(final IRepresentationData[] results) {
		Collection<RowElement> rows = new ArrayList<RowElement>();

		for (IRepresentationData result : results) {
			// Entries that are null or are not problems are skipped, so the row count can be
			// smaller than results.length; an empty results array yields an empty row array.
			if (result != null && result instanceof IProblem) {
				IProblem problem = (IProblem) result;

				TextElement category = new TextElement(CATEGORY, problem.getCategory());
				TextElement description = new TextElement(DESCRIPTION, problem.getDescription());
				TextElement kpiName = new TextElement(KPI_NAME, problem.getKpiName());
				NumericElement kpiValue = new NumericElement(KPI_VALUE, problem.getKpiValue());
				TextElement relation = new TextElement(RELATION, problem.getRelation());
				TextElement severity = new TextElement(SEVERITY, problem.getSeverity());
				TextElement slaCustomer = new TextElement(SLA_CUSTOMER, problem.getSLACustomer());
				DateElement startTime = new DateElement(START_TIME, problem.getStartTime());
				DateElement endTime = new DateElement(END_TIME, problem.getEndTime());
				// The boolean flag is stored as text, so the cell holds "true" or "false", which
				// is why the Sticky column is declared TEXT.
				TextElement sticky = new TextElement(STICKY, String.valueOf(problem.isSticky()));
				TextElement type = new TextElement(TYPE, problem.getType());

				// Cells go into three typed arrays: eight text cells, the two dates and the single
				// KPI value, so every column key appears exactly once across them.
				rows.add(new RowElement(new TextElement[] { category, description, kpiName, relation, severity, slaCustomer, sticky, type }, new DateElement[] { startTime, endTime },
						new NumericElement[] { kpiValue }));
			}
		}

		return rows.toArray(new RowElement[rows.size()]);
	}
}
