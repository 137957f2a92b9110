/*
 * Holds one dimension's name, attribute and value. The three IDimensionInstance getters return the
 * fields exactly as stored, with no conversion or defaulting.
 */
package wm.optimize.mashzone.extract.model;

import com.webmethods.bpo.service.data.access.model.IDimensionInstance;

/**
 * Dimension instance.
 */
public class DimensionInstance implements IDimensionInstance {
	private String dimensionName;
	private String dimensionAttribute;
	private String dimensionValue;

	@Override
	public String getDimensionName() {
		return this.dimensionName;
	}

	@Override
	public String getDimensionAttribute() {
		return this.dimensionAttribute;
	}

	@Override
	public String getDimensionValue() {
		return this.dimensionValue;
	}
}
