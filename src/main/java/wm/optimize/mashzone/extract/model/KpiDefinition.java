/*
 * Mutable holder for one KPI definition, filled through its setters and read back through the
 * IKpiDefinition getters; each getter returns exactly what the matching setter last stored, with
 * no validation or conversion.
 */
package wm.optimize.mashzone.extract.model;

import com.webmethods.bpo.service.data.access.model.IKpiDefinition;

/**
 * KPI definition.
 */
public class KpiDefinition implements IKpiDefinition {
	/**
	 * Fields left unset keep Java defaults: zero interval, false flags and null strings.
	 */
	private long interval;
	private boolean leaf;
	private String name;
	private String unitOfMeasure;
	private String aggregationType;
	private boolean business;
	private String monitorName;

	@Override
	public long getInterval() {
		return this.interval;
	}

	@Override
	public boolean isLeaf() {
		return this.leaf;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getUom() {
		return this.unitOfMeasure;
	}

	@Override
	public String getAggregationType() {
		return this.aggregationType;
	}

	@Override
	public boolean isBusiness() {
		return this.business;
	}

	@Override
	public String getMonitorName() {
		return this.monitorName;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The value goes into unitOfMeasure, which getUom returns, so the field name differs from the
	 * accessor pair.
	 */
	public void setUom(String uom) {
		this.unitOfMeasure = uom;
	}

	public void setAggregationType(String aggregationType) {
		this.aggregationType = aggregationType;
	}

	public void setBusiness(boolean business) {
		this.business = business;
	}

	public void setMonitorName(String monitorName) {
		this.monitorName = monitorName;
	}
}
