/*
 * Gives one way to reach a ProfileDto, whether it is held directly or wrapped.
 */
package com.dalsanor.dto.common;

public interface ProfileProvider {
	 ProfileDto getProfile();
}
