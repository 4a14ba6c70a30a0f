/*
 * Carries one health indicator reading: an identifier, its unit and its value, all kept as text,
 * plus a flag for an out-of-range value.
 */
package com.dalsanor.dto.common;

import java.io.Serializable;

public class HealthIndicatorDto implements Serializable {

	public String id;
	public String unitOfMeasure;
	public String value;
	/**
	 * The bean property is outOfRange, through isOutOfRange() and setOutOfRange(), while the field
	 * keeps the 'is' prefix.
	 */
	public boolean isOutOfRange;

	public String getId() {
		return id;
	}

	public String getUnitOfMeasure() {
		return unitOfMeasure;
	}

	public String getValue() {
		return value;
	}

	public boolean isOutOfRange() {
		return isOutOfRange;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOutOfRange(boolean outOfRange) {
		isOutOfRange = outOfRange;
	}

	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
