/*
 * An empty widget body whose only state is the up-to-date flag inherited from CachebleImpl.
 */
package com.dalsanor.dto.obvovel;

import java.io.Serializable;

public class VitalityGoUpsellDto extends CachebleImpl implements Serializable {}
