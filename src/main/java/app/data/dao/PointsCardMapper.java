/*
 * Maps one JalvaVanCard and a user id into the column values of the cards table. Plain fields are
 * copied directly from the card and its body and header, and the SSO info and the activity list
 * are stored as JSON text written by a shared Gson. No _id is set, so the row key is whatever the
 * cards table assigns on insert.
 */
package app.data.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import app.db.tables.CardsTable;

import com.google.gson.Gson;
import com.dalsanor.dto.acitivities.JalvaVanCard;

/**
 * Turns a JalvaVanCard into a provider insert. The caller applies the operation.
 */
public class PointsCardMapper {

    public static volatile PointsCardMapper instance = null;
    public Gson gson = new Gson();

    /**
     * Double-checked locking on the class; the volatile field makes the unlocked check safe to
     * read.
     */
    public static PointsCardMapper getInstance() {
        if (instance == null) {
            synchronized (PointsCardMapper.class) {
                if (instance == null) {
                    instance = new PointsCardMapper();
                }
            }
        }
        return instance;
    }

    public ContentProviderOperation buildPointsCardInsert(JalvaVanCard jalvaVanCard, long userId) {
        ContentValues values = new ContentValues();
        values.put("card_type", jalvaVanCard.getType());
        // Header and body are read without null checks, so a card missing either throws
        // NullPointerException.
        values.put("background_image", jalvaVanCard.getBody().getBackgroundImage());
        values.put("header_title", jalvaVanCard.getBody().getHeader().getTitle());
        values.put("header_subtitle", jalvaVanCard.getBody().getHeader().getSubtitle());
        values.put("status", jalvaVanCard.getStatus());
        values.put("state", jalvaVanCard.getBody().getState());
        values.put("user_id", userId);
        // Stored as JSON so the nested objects fit a single text column; readers must parse them
        // back with Gson.
        values.put("info_sso_url", gson.toJson(jalvaVanCard.getBody().getInfoSsoUrl()));
        values.put("activities", gson.toJson(jalvaVanCard.getBody().getActivities()));

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(CardsTable.CONTENT_URI);
        builder.withValues(values);
        return builder.build();
    }
}
