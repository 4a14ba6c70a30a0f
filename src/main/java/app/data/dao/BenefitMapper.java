/*
 * Builds a ContentProviderOperation that inserts one benefit row into the benefits table without
 * running it, so the caller can apply it, for example in a batch. Scalar fields are copied as they
 * are, the status and type enums are stored by constant name, and the media and rewards
 * collections are stored as JSON text from a shared Gson.
 */
package app.data.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import app.db.tables.BenefitsTable;

import com.google.gson.Gson;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.flex.BenefitDto;

public class BenefitMapper {

    public static volatile BenefitMapper instance = null;

    public Gson gson = new Gson();

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance.
     */
    public static BenefitMapper getInstance() {
        if (instance == null) {
            synchronized (BenefitMapper.class) {
                if (instance == null) {
                    instance = new BenefitMapper();
                }
            }
        }
        return instance;
    }

    public ContentProviderOperation buildBenefitInsert(BenefitDto benefit, ProfileDto profileDto) {
        // The profile's entity number becomes the owner column, "user_ud", used as it stands.
        long profileId = profileDto.getEntityNo();

        ContentValues values = new ContentValues();

        values.put("name", benefit.getName());
        values.put("attachment_title", benefit.getAttachmentTitle());
        values.put("attachment_url", benefit.getAttachmentUrl());
        values.put("benefit_url", benefit.getBenefitUrl());
        values.put("description", benefit.getDescription());
        // Stored by enum name, so renaming a constant changes what is written; a null status or
        // type throws NullPointerException here.
        values.put("status", benefit.getStatus().name());
        values.put("type", benefit.getType().name());
        values.put("user_ud", profileId);
        values.put("media_json_data", gson.toJson(benefit.getMedia()));
        values.put("rewards_json_data", gson.toJson(benefit.getRewards()));

        ContentProviderOperation.Builder builder =
                ContentProviderOperation.newInsert(BenefitsTable.CONTENT_URI);
        // The row key is the server benefit id, not a generated one.
        builder.withValue("_id", benefit.getId());
        builder.withValues(values);
        return builder.build();
    }

}
