/*
 * Carries an employer incentive plan for display: company and plan text, a logo URL, consent and
 * completion flags, and a list of requirements. Every value is a stored field reachable both
 * directly and through accessors, with no derivation between them, so completed is not computed
 * from requirements. It also implements Cacheble, answering isUpToDate from a stored flag.
 */
package com.dalsanor.dto.eip;

import com.dalsanor.dto.obvovel.Cacheble;

import java.io.Serializable;
import java.util.List;

public class EmployerIncentiveDto implements Serializable, Cacheble {
    public String companyName;

    public String incentivePlanName;

    public String incentivePlanDescription;

    public String motivationContent;

    public String companyLogoUrl;

    public String programName;

    /**
     * Consent being required and consent being checked are separate flags; nothing here forces
     * consentChecked to be true when this is.
     */
    public boolean consentRequired;

    /**
     * Reported through the Cacheble isUpToDate override; it changes only when setUpToDate or a
     * direct field write sets it.
     */
    public boolean upToDate;

    public boolean consentChecked;

    public boolean completed;

    /**
     * Java serialization of this object includes this list, so the list and each element must be
     * serializable or writing fails with NotSerializableException.
     */
    public List<RequirementDto> requirements;

    /**
     * Set independently of requirements; a caller that changes the list must update this and the
     * spouse flag itself.
     */
    public boolean requirementsCompleted;

    public boolean spouseRequirementsCompleted;

    public String getCompanyLogoUrl() {
        return companyLogoUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getIncentivePlanDescription() {
        return incentivePlanDescription;
    }

    public String getIncentivePlanName() {
        return incentivePlanName;
    }

    public String getMotivationContent() {
        return motivationContent;
    }

    public String getProgramName() {
        return programName;
    }

    /**
     * Returns the stored list itself, so edits through it change this object; null when unset.
     */
    public List<RequirementDto> getRequirements() {
        return requirements;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isConsentChecked() {
        return consentChecked;
    }

    public boolean isConsentRequired() {
        return consentRequired;
    }

    public boolean isRequirementsCompleted() {
        return requirementsCompleted;
    }

    public boolean isSpouseRequirementsCompleted() {
        return spouseRequirementsCompleted;
    }

    @Override
    public boolean isUpToDate() {
        return upToDate;
    }

    public void setCompanyLogoUrl(String companyLogoUrl) {
        this.companyLogoUrl = companyLogoUrl;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setConsentChecked(boolean consentChecked) {
        this.consentChecked = consentChecked;
    }

    public void setConsentRequired(boolean consentRequired) {
        this.consentRequired = consentRequired;
    }

    public void setIncentivePlanDescription(String incentivePlanDescription) {
        this.incentivePlanDescription = incentivePlanDescription;
    }

    public void setIncentivePlanName(String incentivePlanName) {
        this.incentivePlanName = incentivePlanName;
    }

    public void setMotivationContent(String motivationContent) {
        this.motivationContent = motivationContent;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setRequirements(List<RequirementDto> requirements) {
        this.requirements = requirements;
    }

    public void setRequirementsCompleted(boolean requirementsCompleted) {
        this.requirementsCompleted = requirementsCompleted;
    }

    public void setSpouseRequirementsCompleted(boolean spouseRequirementsCompleted) {
        this.spouseRequirementsCompleted = spouseRequirementsCompleted;
    }

    public void setUpToDate(boolean upToDate) {
        this.upToDate = upToDate;
    }
}
