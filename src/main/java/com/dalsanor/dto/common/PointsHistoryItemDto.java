/*
 * Holds one entry of a points history: when the event happened, its category, a description and a
 * mnemonic, the points earned, a record number and whether it belongs to the previous year. It is
 * a plain mutable bean with no checks on any field.
 */
package com.dalsanor.dto.common;

import java.io.Serializable;
import java.util.Date;

public class PointsHistoryItemDto implements Serializable {

	public long categoryId;
	public String categoryName;
	public String description;
	/**
	 * Date is mutable, and the getter and setter share the same instance, so changing a returned
	 * Date alters this item.
	 */
	public Date eventDateTime;
	public String mnemonic;
	public int pointsEarned;
	public boolean previousYear;
	/**
	 * The record number is stored as given; nothing here checks that it is unique or ordered.
	 */
	public int recordNumber;

	public long getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getDescription() {
		return description;
	}

	public Date getEventDateTime() {
		return eventDateTime;
	}

	public String getMnemonic() {
		return mnemonic;
	}

	public int getPointsEarned() {
		return pointsEarned;
	}

	public int getRecordNumber() {
		return recordNumber;
	}

	public boolean isPreviousYear() {
		return previousYear;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEventDateTime(Date eventDateTime) {
		this.eventDateTime = eventDateTime;
	}

	public void setMnemonic(String mnemonic) {
		this.mnemonic = mnemonic;
	}

	public void setPointsEarned(int pointsEarned) {
		this.pointsEarned = pointsEarned;
	}

	public void setPreviousYear(boolean previousYear) {
		this.previousYear = previousYear;
	}

	public void setRecordNumber(int recordNumber) {
		this.recordNumber = recordNumber;
	}

}
