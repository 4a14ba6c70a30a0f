/*
 * Declares no fields; all its state is inherited from CachebleImpl.
 */
package com.dalsanor.dto.obvovel;

import java.io.Serializable;

public class PersonalPathwayDto extends CachebleImpl implements Serializable {

}
