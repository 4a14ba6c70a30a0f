package app.net.request;

import android.content.Context;
import android.text.TextUtils;

/**
 * This class will be used for prepare simple request with json body
 */
public class JsonBodyRequest extends BasicRequest {
    public Object payload = null;
    public String jsonBody;

    public JsonBodyRequest(Context context, String url) {
        super(context, url);
    }

    /**
     * @return Request body, the payload serialized to json if one is set
     */
    @Override
    public byte[] getBody() {
        // The payload is serialized on every call and overwrites jsonBody, so toString shows the
        // body only after getBody has run. A Gson must be set through setGson whenever payload is
        // non-null.
        if (payload != null) {
            jsonBody = getGson().toJson(payload);
            return jsonBody.getBytes();
        }
        return super.getBody();
    }

    @Override
    public String toString() {
        if (!TextUtils.isEmpty(jsonBody)) {
            return new StringBuilder(super.toString()).append("; Request body: ").append(jsonBody).toString();
        }
        return super.toString();
    }

    /**
     * @return Body payload content type
     */
    @Override
    public String getContentType() {
        // Stays JSON even when there is no payload and the body is null.
        return "application/json";
    }
}
