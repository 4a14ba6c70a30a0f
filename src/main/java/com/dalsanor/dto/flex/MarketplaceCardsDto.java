/*
 * Top-level holder for the list of cards read from the "cards" key.
 */
package com.dalsanor.dto.flex;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MarketplaceCardsDto implements Serializable
{
    /**
     * No default, so an absent key leaves this null.
     */
    @SerializedName("cards")
    public List<MarketplaceCardDto> cards;

    public List<MarketplaceCardDto> getCards()
    {
        return cards;
    }

    public void setCards(List<MarketplaceCardDto> cards)
    {
        this.cards = cards;
    }
}
