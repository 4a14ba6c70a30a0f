package app.model.payload;

import app.security.runtime.Protection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object payload; a value JSON can't hold (e.g. a NaN number) raises Protection.
 */
public class PayloadObject extends JSONObject implements PayloadNode {

    @Override
    public PayloadObject put(String name, Object value) throws Protection {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new Protection(e.getMessage());
        }
        return this;
    }
}
