package com.dalsanor.dto.vitalitywheel;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for one wheel spin. Fields are public and also reachable through getters and
 * setters, which read and write the same field. Setters keep the caller's list reference. Java
 * serialization also needs the GalneRaDto, RewardDto and list instances held here to be
 * serializable.
 */
public class VitalityWheelDataDto implements Serializable {

    public long spinId;

    public String email;

    public long rewardId;

    public int cardCount;

    public List<Long> cardSequence;

    public GalneRaDto galneRa;

    public List<RewardDto> cards;

    public int getCardCount() {
        return cardCount;
    }

    public List<Long> getCardSequence() {
        return cardSequence;
    }

    public List<RewardDto> getCards() {
        return cards;
    }

    public String getEmail() {
        return email;
    }

    public long getRewardId() {
        return rewardId;
    }

    public GalneRaDto getGalneRa() {
        return galneRa;
    }

    public long getSpinId() {
        return spinId;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public void setCardSequence(List<Long> cardSequence) {
        this.cardSequence = cardSequence;
    }

    public void setCards(List<RewardDto> cards) {
        this.cards = cards;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRewardId(long rewardId) {
        this.rewardId = rewardId;
    }

    public void setGalneRa(GalneRaDto galneRa) {
        this.galneRa = galneRa;
    }

    public void setSpinId(long spinId) {
        this.spinId = spinId;
    }
}
