/*
 * Serializable filter option carrying a mnemonic, description, category id and selected flag,
 * which starts false because the only constructor does not set it. Equality and hash use only
 * categoryId, so two filters with the same id but different text or selection compare equal and
 * collapse to one entry in a HashSet.
 */
package com.dalsanor.dto.common;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.io.Serializable;

public class FilterDto implements Serializable {
    public String mnemonic;
    public String description;
    public long categoryId;
    public boolean selected;

    public FilterDto(String mnemonic, String description, long categoryId) {
        this.categoryId = categoryId;
        this.mnemonic = mnemonic;
        this.description = description;
    }

    public String getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Exact class match rather than instanceof, so a subclass instance never equals a
        // FilterDto even when the categoryId is the same.
        if (o == null || FilterDto.class != o.getClass()) {
            return false;
        }

        FilterDto filterDto = (FilterDto) o;
        return new EqualsBuilder()
                .append(categoryId, filterDto.categoryId)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // 17 and 37 are the odd initial value and multiplier HashCodeBuilder requires; hashing
        // only categoryId keeps the hash consistent with equals.
        return new HashCodeBuilder(17, 37)
                .append(categoryId)
                .toHashCode();
    }
}
