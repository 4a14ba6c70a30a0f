/*
 * Represents a user profile read from JSON with Gson and passed around as a Serializable object;
 * the policy and identity fields use snake_case keys, while language, token, role, gender,
 * product, features and family map by field name. It implements ProfileProvider by returning
 * itself, so code can take either a ProfileDto or a ProfileWrapperDto and reach the profile the
 * same way. Family members are nested ProfileDto instances, and the three nested enums give the
 * allowed gender, role and product values.
 */
package com.dalsanor.dto.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ProfileDto implements Serializable, ProfileProvider {

	@SerializedName("coverage_eff_date")
	public Date coverageEffDate;
	@SerializedName("date_of_birth")
	public Date dateOfBirth;
	@SerializedName("employer_no")
	public String employerNo;
	/**
	 * entityNo is a boxed Long, unlike tenantId, so it is null when the key is missing, and a
	 * caller that unboxes it then gets a NullPointerException.
	 */
	@SerializedName("entity_no")
	public Long entityNo;
	/**
	 * Each family member is itself a ProfileDto that can hold its own family, and toString prints
	 * this list, so it recurses into every member.
	 */
	public List<ProfileDto> family;
	@SerializedName("first_name")
	public String firstName;
	@SerializedName("form_submission_start_date")
	public Date formSubmissionStartDate;
	public FeaturesDto features;
	@SerializedName("is_engaged")
	public boolean isEngaged;
	@SerializedName("last_name")
	public String lastName;
	/**
	 * Binds by constant name, so the JSON must carry Principal, Child or Spouse exactly; Gson
	 * leaves the field null for any other value.
	 */
	@SerializedName("partic_stat")
	public ParticipationStatus particStat;
	@SerializedName("policy_no")
	public String policyNo;
	@SerializedName("policy_year_end")
	public Date policyYearEnd;
	@SerializedName("policy_year_start")
	public Date policyYearStart;
	@SerializedName("tenant_id")
	public long tenantId;
	@SerializedName("vitality_id")
	public String vitalityId;
	/**
	 * Gson builds this class through its implicit no-argument constructor, so this stays true when
	 * the JSON has no vitality_check key.
	 */
	@SerializedName("vitality_check")
	public boolean vitalityCheck = true;

	public String language;
	public long tokenTimeout;
	public String token;
	public Role role;

	/**
	 * gender, role and product bind by exact constant name under keys equal to their field names.
	 */
	public Gender gender;
	public ProductType product;

	public Date getCoverageEffDate() {
		return coverageEffDate;
	}

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public String getEmployerNo() {
		return employerNo;
	}

	public Long getEntityNo() {
		return entityNo;
	}

	public List<ProfileDto> getFamily() {
		return family;
	}

	public FeaturesDto getFeatures() {
		return features;
	}

	public String getFirstName() {
		return firstName;
	}

	public Date getFormSubmissionStartDate() {
		return formSubmissionStartDate;
	}

	public Gender getGender() {
		return gender;
	}

	public String getLanguage() {
		return language;
	}

	public String getLastName() {
		return lastName;
	}

	public ParticipationStatus getParticStat() {
		return particStat;
	}

	public String getPolicyNo() {
		return policyNo;
	}

	public Date getPolicyYearEnd() {
		return policyYearEnd;
	}

	public Date getPolicyYearStart() {
		return policyYearStart;
	}

	public ProductType getProduct() {
		return product;
	}

	public Role getRole() {
		return role;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ProfileDto getProfile() {
		// Returns this instance, not a copy, so changes made through the provider affect this
		// profile.
		return this;
	}

	public long getTenantId() {
		return tenantId;
	}

	public String getToken() {
		return token;
	}

	public long getTokenTimeout() {
		return tokenTimeout;
	}

	public String getVitalityId() {
		return vitalityId;
	}

	/**
	 * The bean property is engaged: isEngaged() reads the field and setEngaged drops the 'is'
	 * prefix.
	 */
	public boolean isEngaged() {
		return isEngaged;
	}

	public boolean isVitalityCheck() {
		return vitalityCheck;
	}

	public void setCoverageEffDate(Date coverageEffDate) {
		this.coverageEffDate = coverageEffDate;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public void setEmployerNo(String employerNo) {
		this.employerNo = employerNo;
	}

	public void setEngaged(boolean engaged) {
		isEngaged = engaged;
	}

	public void setEntityNo(Long entityNo) {
		this.entityNo = entityNo;
	}

	public void setFamily(List<ProfileDto> family) {
		this.family = family;
	}

	public void setFeatures(FeaturesDto features) {
		this.features = features;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setFormSubmissionStartDate(Date formSubmissionStartDate) {
		this.formSubmissionStartDate = formSubmissionStartDate;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setParticStat(ParticipationStatus particStat) {
		this.particStat = particStat;
	}

	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}

	public void setPolicyYearEnd(Date policyYearEnd) {
		this.policyYearEnd = policyYearEnd;
	}

	public void setPolicyYearStart(Date policyYearStart) {
		this.policyYearStart = policyYearStart;
	}

	public void setProduct(ProductType product) {
		this.product = product;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public void setTenantId(long tenantId) {
		this.tenantId = tenantId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTokenTimeout(long tokenTimeout) {
		this.tokenTimeout = tokenTimeout;
	}

	public void setVitalityCheck(boolean vitalityCheck) {
		this.vitalityCheck = vitalityCheck;
	}

	public void setVitalityId(String vitalityId) {
		this.vitalityId = vitalityId;
	}
	@Override
	public String toString() {
		// Prints every field, the token and the birth date included, and descends into family and
		// features through their own toString.
		return "ProfileDto{" +
		                "product=" + product +
		                ", firstName='" + firstName + '\'' +
		                ", lastName='" + lastName + '\'' +
		                ", dateOfBirth=" + dateOfBirth +
		                ", entityNo=" + entityNo +
		                ", employerNo='" + employerNo + '\'' +
		                ", policyNo='" + policyNo + '\'' +
		                ", vitalityId='" + vitalityId + '\'' +
		                ", token='" + token + '\'' +
		                ", tokenTimeout=" + tokenTimeout +
		                ", gender=" + gender +
		                ", particStat=" + particStat +
		                ", isEngaged=" + isEngaged +
		                ", vitalityCheck=" + vitalityCheck +
		                ", coverageEffDate=" + coverageEffDate +
		                ", formSubmissionStartDate=" + formSubmissionStartDate +
		                ", language='" + language + '\'' +
		                ", family=" + family +
		                ", features=" + features +
		                ", policyYearStart=" + policyYearStart +
		                ", policyYearEnd=" + policyYearEnd +
		                ", tenantId=" + tenantId +
		                ", role=" + role +
		                '}';
	}

	/**
	 * JSON must use Male or Female with this exact case; any other value leaves gender null.
	 */
	public enum Gender {
		Male,
		Female
	}

	public enum Role {
		ROLE_USER_SIMULATED,
		ROLE_USER
	}

	/**
	 * A product name not listed here leaves product null after parsing.
	 */
	public enum ProductType {
		ACTIVATE,
		ELEVATE,
		JH,
		MANULIFE,
        GLOBAL,
        GDPR
	}
}
