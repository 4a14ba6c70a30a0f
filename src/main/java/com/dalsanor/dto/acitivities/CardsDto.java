/*
 * Wraps the card list of a reply; it is Serializable, and so are the JalvaVanCard entries it
 * holds.
 */
package com.dalsanor.dto.acitivities;

import java.io.Serializable;
import java.util.List;

public class CardsDto implements Serializable {

    public List<JalvaVanCard> cards;

    public List<JalvaVanCard> getCards() {
        return cards;
    }

    public void setCards(List<JalvaVanCard> cards) {
        this.cards = cards;
    }
}
