/*
 * Holds one instant reward decision: the reward granted, the rewards it may be swapped for,
 * display texts, a status and an expiry in days. RewardDto and SpinInfoDto keep their status as a
 * String and parse it when it is read, but this class stores Status as an enum directly. It has
 * only the implicit no-argument constructor, so every reference field starts null, including the
 * boxed id, and expiresInDays starts at 0.
 */
package com.dalsanor.dto.vitalitywheel;

import java.io.Serializable;
import java.util.List;

/**
 * This class is for getting decision about Instant Reward: points earned for what exactly being awarded
 * and further actions: swap options, and final selected Reward
 */

public class InstantRewardDto implements Serializable {

    public Long id;
    public RewardDto reward;
    public int expiresInDays;
    public String extraText;
    public Status status;
    /**
     * These are full RewardDto objects, whereas RewardDto.swapOptions keeps only Long ids.
     * RewardDto.equals compares spinId alone, so list lookups such as contains or indexOf treat
     * two options from the same spin as the same element.
     */
    public List<RewardDto> swapOptions;
    public String text;
    public String title;
    public String termsAndConditions;
    public UiDto ui;

    public int getExpiresInDays() {
        return expiresInDays;
    }

    public String getExtraText() {
        return extraText;
    }

    public Long getId() {
        return id;
    }

    public RewardDto getReward() {
        return reward;
    }

    public Status getStatus() {
        return status;
    }

    public List<RewardDto> getSwapOptions() {
        return swapOptions;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public UiDto getUi() {
        return ui;
    }

    public void setExpiresInDays(int expiresInDays) {
        this.expiresInDays = expiresInDays;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setReward(RewardDto reward) {
        this.reward = reward;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setSwapOptions(List<RewardDto> swapOptions) {
        this.swapOptions = swapOptions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUi(UiDto ui) {
        this.ui = ui;
    }

    public enum Status {
        REWARDED,
        AWARDED,
        REWARDED_NO_VHR,
        AWARDED_NO_VHR
    }
}
