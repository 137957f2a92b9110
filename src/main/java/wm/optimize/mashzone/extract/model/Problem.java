/*
 * Holds one problem record: its category, description, KPI name and value, relation, severity, SLA
 * customer, start and end time, sticky flag and type. Every IProblem getter returns its field
 * unchanged. The only logic is Java's default values for fields that were never set.
 */
package wm.optimize.mashzone.extract.model;

import com.webmethods.bpo.service.data.access.model.IProblem;

import java.util.Date;

/**
 * Problem.
 */
public class Problem implements IProblem {
	private String category;
	private String description;
	private String kpiName;
	/**
	 * A primitive double, so an unset KPI value reads as 0.0 and never as null. The same holds for
	 * sticky, which reads as false when unset.
	 */
	private double kpiValue;
	private String relation;
	private String severity;
	private String slaCustomer;
	private Date startTime;
	private Date endTime;
	private boolean sticky;
	private String type;

	@Override
	public String getCategory() {
		return this.category;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public String getKpiName() {
		return this.kpiName;
	}

	@Override
	public double getKpiValue() {
		return this.kpiValue;
	}

	@Override
	public String getRelation() {
		return this.relation;
	}

	@Override
	public String getSeverity() {
		return this.severity;
	}

	@Override
	public String getSLACustomer() {
		return this.slaCustomer;
	}

	@Override
	public Date getStartTime() {
		return this.startTime;
	}

	@Override
	public Date getEndTime() {
		return this.endTime;
	}

	@Override
	public boolean isSticky() {
		return this.sticky;
	}

	@Override
	public String getType() {
		return this.type;
	}
}
