/*
 * Adds one boxed Integer value to CachebleImpl, so an absent amount stays null rather than 0.
 */
package com.dalsanor.dto.obvovel;

import java.io.Serializable;

public class VitalityBucksDto extends CachebleImpl implements Serializable {

    public Integer value;

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
