/*
 * Describes one reward as a mutable bean whose public fields mirror their accessors; a few
 * accessors work a value out instead of returning a field as is. Identity rests on spinId alone,
 * because equals and hashCode both use only that field. Status and provider are stored as raw
 * strings and converted when read: status becomes a SpinInfoDto.Status and provider a nested
 * Provider, and in both cases an unrecognised value maps to UNKNOWN. The image URL comes from the
 * attached UiDto whenever one is present.
 */
package com.dalsanor.dto.vitalitywheel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Describes a Reward object, its stable fields, target reward attributes, and if it was already chosen, other fields
 * e.g. redeemed status (was it redeemed or not)
 */
public class RewardDto implements Serializable {

    public static final String DEFAULT_CARD_COLOR = "4e5255";

    public String cardColor;
    public String currency;
    public String imageUrl;
    public String info;
    public String label;
    public String labelColor;
    public String provider;
    public String status;
    public String termsAndConditions;
    public String title;
    public String redemptionUrl;
    public boolean redeemed;
    public boolean blocked;
    public float actualBalance;
    public int amount;
    public long id;
    public Date awardedDate;
    public Date rewardedDate;
    public Date redemptionDate;
    public List<Long> swapOptions;
    public RewardInfoDto rewardedFor;
    public long spinId;
    public UiDto ui;

    public RewardDto() {
    }

    @Override
    public boolean equals(Object obj) {
        // Matches any RewardDto, subclasses included, that has the same spinId, and ignores id and
        // every other field. Because spinId defaults to 0, all rewards whose spinId was never set
        // are equal to each other.
        return obj != null && obj instanceof RewardDto && ((RewardDto) obj).getSpinId() == getSpinId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit spinId into 32 bits by XOR-ing its high and low halves, which keeps it
        // consistent with equals. For example, spinId 5 hashes to 5, and spinId 4294967296 (2^32)
        // hashes to 1.
        return (int) (spinId ^ (spinId >>> 32));
    }

    public float getActualBalance() {
        return actualBalance;
    }

    public int getAmount() {
        return amount;
    }

    public Date getAwardedDate() {
        return awardedDate;
    }

    public String getCardColor() {
        return cardColor;
    }

    public String getCurrency() {
        return currency;
    }

    public Date getExpirationDateObject() {
        return new Date();
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        String image = null;
        // A non-null ui always wins, even when its own image URL is null. The imageUrl field is
        // read only when ui is null, so once ui is set, setImageUrl has no effect on what this
        // getter returns.
        if (ui != null) {
            image = ui.getImageUrl();
        } else {
            image = imageUrl;
        }
        return image;
    }

    public String getInfo() {
        return info;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public RewardDto.Provider getProvider() {
        // Converts the stored raw string on every call; getProviderString returns the value
        // without conversion.
        return Provider.createProviderFromString(provider);
    }

    public String getProviderString() {
        return provider;
    }

    public Date getRedemptionDate() {
        return redemptionDate;
    }

    public String getRedemptionUrl() {
        return redemptionUrl;
    }

    public Date getRewardedDate() {
        return rewardedDate;
    }

    public RewardInfoDto getRewardedFor() {
        return rewardedFor;
    }

    public long getSpinId() {
        return spinId;
    }

    public SpinInfoDto.Status getStatus() {
        // valueOf is case-sensitive and needs the exact constant name. For example, "REWARDED"
        // yields REWARDED, while "rewarded", an unlisted name or null ends up in the catch and
        // yields UNKNOWN.
        try {
            return SpinInfoDto.Status.valueOf(status);
        } catch (Exception e) {
            return SpinInfoDto.Status.UNKNOWN;
        }
    }

    public String getStatusString() {
        return status;
    }

    public List<Long> getSwapOptions() {
        return swapOptions;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getTitle() {
        return title;
    }

    public UiDto getUi() {
        return ui;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isExpired() {
        return false;
    }

    public boolean isRedeemed() {
        return redeemed;
    }

    public void setActualBalance(float actualBalance) {
        this.actualBalance = actualBalance;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAwardedDate(Date awardedDate) {
        this.awardedDate = awardedDate;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setCardColor(String cardColor) {
        this.cardColor = cardColor;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    /**
     * Writes the same title field as setTitle, so whichever of the two runs last decides the
     * title.
     */
    public void setName(String title) {
        this.title = title;
    }

    public void setProviderString(String provider) {
        this.provider = provider;
    }

    public void setRedeemed(boolean redeemed) {
        this.redeemed = redeemed;
    }

    public void setRedemptionDate(Date redemptionDate) {
        this.redemptionDate = redemptionDate;
    }

    public void setRedemptionUrl(String redemptionUrl) {
        this.redemptionUrl = redemptionUrl;
    }

    public void setRewardedDate(Date rewardedDate) {
        this.rewardedDate = rewardedDate;
    }

    public void setRewardedFor(RewardInfoDto rewardedFor) {
        this.rewardedFor = rewardedFor;
    }

    public void setSpinId(long spinId) {
        this.spinId = spinId;
    }

    public void setStatusString(String status) {
        this.status = status;
    }

    public void setSwapOptions(List<Long> swapOptions) {
        this.swapOptions = swapOptions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUi(UiDto ui) {
        this.ui = ui;
    }

    public enum Provider {
        VITALITY, GYFTCOM,
        DISCOUNT,
        UNKNOWN;

        /**
         * Calls equals on each literal, so a null argument reaches the final branch instead of
         * throwing. Matching is exact and case-sensitive: two different spellings both map to the
         * same constant, PROMO_VOUCHER maps to DISCOUNT, and anything else gives UNKNOWN.
         */
        public static Provider createProviderFromString(String provider) {
            if ("VITALITY".equals(provider)) {
                return VITALITY;
            } else if ("GYFT.COM".equals(provider)) {
                return GYFTCOM;
            } else if ("GYFT".equals(provider)) {
                return GYFTCOM;
            } else if ("PROMO_VOUCHER".equals(provider)) {
                return DISCOUNT;
            } else {
                return UNKNOWN;
            }
        }
    }
}
