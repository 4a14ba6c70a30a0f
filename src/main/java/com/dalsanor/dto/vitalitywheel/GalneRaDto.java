/*
 * Holds one GalneRa item as an id, a body text and an answer text, alongside a nested enum with
 * three states. The DTO has no field of that enum type, so callers pick a GalneRaState separately
 * and read the int each constant carries.
 */
package com.dalsanor.dto.vitalitywheel;

import java.io.Serializable;

/**
 * POJO of skill question given to user for answering
 */

public class GalneRaDto implements Serializable {
    public String answer;
    public String body;
    public long id;

    public GalneRaDto() {
    }

    public enum GalneRaState {
        NOT_ANSWERED(2131231240),
        SUCCEED(2131231241),
        FAILED(2131231242);

        /**
         * Resource id of banner that should match this state
         */
        public final int mBannerResourceId;

        /**
         * Each constant passes its own int here, and the value is stored in the final field. It is
         * fixed per constant and can be read either from the public field or through
         * getBannerResourceId.
         */
        GalneRaState(final int aBannerResourceId) {
            mBannerResourceId = aBannerResourceId;
        }

        public int getBannerResourceId() {
            return mBannerResourceId;
        }
    }

    public String getAnswer() {
        return answer;
    }

    public String getBody() {
        return body;
    }

    public long getId() {
        return id;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setId(long id) {
        this.id = id;
    }
}
