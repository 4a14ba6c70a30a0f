/*
 * Wraps the profile under the JSON key user_profile; getProfile and getProfileDto both return that
 * field, which is null when the key is absent.
 */
package com.dalsanor.dto.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileWrapperDto implements Serializable, ProfileProvider {

	@SerializedName("user_profile")
	public ProfileDto profileDto;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ProfileDto getProfile() {
		return profileDto;
	}

	public ProfileDto getProfileDto() {
		return profileDto;
	}

	public void setProfileDto(ProfileDto profileDto) {
		this.profileDto = profileDto;
	}
}
