/*
 * Mutable holder for one KPI reading (value, date, KPI name and dimensions), filled by setters and
 * read through the IKpiInstanceReading getters.
 */
package wm.optimize.mashzone.extract.model;

import com.webmethods.bpo.service.data.access.model.IDimensionInstance;
import com.webmethods.bpo.service.data.access.model.IKpiInstanceReading;

import java.util.Date;

/**
 * Reading of one KPI.
 */
public class KpiInstanceReading implements IKpiInstanceReading {
	private double value;
	private Date date;
	private String kpiName;
	private IDimensionInstance[] dimensions;

	@Override
	public double getValue() {
		return this.value;
	}

	@Override
	public Date getDate() {
		return this.date;
	}

	@Override
	public String getKpi() {
		return this.kpiName;
	}

	@Override
	public IDimensionInstance[] getDimensions() {
		// Clones the array, so callers get their own array but share the dimension objects; if
		// setDimensions was never called, this throws NullPointerException.
		return this.dimensions.clone();
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setKpi(String kpi) {
		this.kpiName = kpi;
	}

	public void setDimensions(IDimensionInstance[] dimensions) {
		// Keeps the caller's array itself, without copying.
		this.dimensions = dimensions;
	}
}
