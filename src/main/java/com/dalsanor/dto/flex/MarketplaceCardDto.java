/*
 * Wraps a single card whose JSON "body" object is read into a MarketplaceCardBodyDto.
 */
package com.dalsanor.dto.flex;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MarketplaceCardDto implements Serializable
{
    /**
     * The JSON key is "body" while the field is named cardBody.
     */
    @SerializedName("body")
    public MarketplaceCardBodyDto cardBody;

    public MarketplaceCardBodyDto getCardBody()
    {
        return cardBody;
    }

    public void setCardBody(MarketplaceCardBodyDto cardBody)
    {
        this.cardBody = cardBody;
    }
}
