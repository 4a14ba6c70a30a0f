/*
 * Stores notification messages from the output of a successful response into the notification
 * content provider, and reports the outcome as the Boolean result. getSuccessResponse passes the
 * application context and the output element to updateDB. updateDB reads the shared count and date
 * range from the root, then writes one row per message for the signed-in profile. Rows whose
 * status is DELETED are removed instead of inserted, and observers of the table are notified once
 * at the end.
 */
package com.dalsanor.transport.request;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import app.common.DateParser;
import app.common.ProfileSession;
import app.db.tables.NotificationTable;
import app.network.ResponseListener;
import app.net.request.BaseRequest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalsanor.Application;
import com.dalsanor.dto.OutputDto;
import com.dalsanor.dto.common.NotificationStatus;
import com.dalsanor.dto.common.ProfileDto;

import java.text.ParseException;

public class VitalityNotificationsRequest extends VitalityRequest<Boolean> {

    /**
     * The TAG_ constants below are JSON keys read from the output; the row columns are written
     * with literal names.
     */
    public static final String TAG_CLASS_NAME = VitalityNotificationsRequest.class.getCanonicalName();
    public static final String TAG_MESSAGES      = "messages";
    public static final String TAG_COUNT         = "count";
    public static final String TAG_DATE_FROM     = "date_from";
    public static final String TAG_DATE_TO       = "date_to";
    public static final String TAG_ID            = "id";
    public static final String TAG_MESSAGE       = "message";
    public static final String TAG_CONTENT_TYPE  = "content_type";
    public static final String TAG_SHORT_MESSAGE = "short_message";
    public static final String TAG_TITLE         = "title";
    public static final String TAG_DATE          = "date";
    public static final String TAG_TYPE          = "type";
    public static final String TAG_STATUS        = "status";

    public VitalityNotificationsRequest(BaseRequest requestConfig, Response.ErrorListener errorListener, ResponseListener<Boolean> resultHandler) {
        super(requestConfig, Boolean.class, errorListener, resultHandler);
    }

    @Override
    public Response<Boolean> getSuccessResponse(NetworkResponse response, OutputDto outputDto) {
           // The Boolean from updateDB becomes the response result, so a failed insert or a
           // missing profile still arrives as a success carrying false.
           return Response.success(updateDB(Application.getAppContext(), outputDto.getOutput()),
                    HttpHeaderParser.parseCacheHeaders(response));
    }

    public Boolean updateDB(Context context, JsonElement result) {
        JsonObject root = result.getAsJsonObject();
        ProfileDto profileDto = ProfileSession.getInstance().getProfile();
        // With no signed-in profile, rows cannot be tied to a user, so nothing is written and the
        // result is false.
        if (profileDto == null) {
            return false;
        }
        long userId = profileDto.getEntityNo();

        JsonArray messages = root.getAsJsonArray(TAG_MESSAGES);

        int count = 0;
        if (root.has(TAG_COUNT)) {
            count = root.getAsJsonPrimitive(TAG_COUNT).getAsInt();
        }

        String toDate = null;
        if (root.has(TAG_DATE_TO)) {
            toDate = root.getAsJsonPrimitive(TAG_DATE_TO).getAsString();
        }

        String fromDate = null;
        if (root.has(TAG_DATE_FROM)) {
            fromDate = root.getAsJsonPrimitive(TAG_DATE_FROM).getAsString();
        }

        // A missing or zero count ends the call with true, before any write and without
        // notifyChange, even if messages are present.
        if(count == 0) {
            return true;
        }

        // Runs min(count, messages.size()) times; for example, count 5 with 3 messages gives 3
        // rows, and a missing messages array gives none, which is then followed by notifyChange
        // and true.
        for (int i = 0; i < count && i < (messages != null ? messages.size() : 0); i++) {

            JsonObject rootNotification = messages.get(i).getAsJsonObject();

            ContentValues values = new ContentValues();

            // The user id, count and date range come from the root, so every row in one response
            // gets the same values.
            values.put("username_id", userId);
            values.put("count", count);
            values.put("date_from", fromDate);
            values.put("date_to", toDate);

            // Each optional field is copied only when present, so absent keys leave the column out
            // of the insert.
            if (rootNotification.has(TAG_ID)) {
                values.put("_id", rootNotification.getAsJsonPrimitive(TAG_ID).getAsLong());
            }

            if (rootNotification.has(TAG_MESSAGE)) {
                values.put("message", rootNotification.getAsJsonPrimitive(TAG_MESSAGE).getAsString());
            }

            if (rootNotification.has(TAG_CONTENT_TYPE)) {
                values.put("content_type", rootNotification.getAsJsonPrimitive(TAG_CONTENT_TYPE).getAsString());
            }

            if (rootNotification.has(TAG_SHORT_MESSAGE)) {
                values.put("short_message", rootNotification.getAsJsonPrimitive(TAG_SHORT_MESSAGE).getAsString());
            }

            if (rootNotification.has(TAG_TITLE)) {
                values.put("title", rootNotification.getAsJsonPrimitive(TAG_TITLE).getAsString());
            }

            if (rootNotification.has(TAG_DATE)) {
                // The ISO date is stored as epoch milliseconds; if it cannot be parsed, the date
                // column is left out and the row is still inserted.
                try {
                    values.put("date",
                            DateParser.parseIsoDate(
                                    rootNotification.getAsJsonPrimitive(TAG_DATE).getAsString()).getTime());
                } catch (ParseException e) {
                    e.getMessage();
                }
            }

            if (rootNotification.has(TAG_TYPE)) {
                values.put("type", rootNotification.getAsJsonPrimitive(TAG_TYPE).getAsString());
            }

            if (rootNotification.has(TAG_STATUS)) {
                final NotificationStatus status =
                        NotificationStatus.safeValueOf(rootNotification.getAsJsonPrimitive(TAG_STATUS).getAsString());
                // DELETED removes the row whose _id matches the message id and skips the insert;
                // any other status is stored as its raw string.
                if (status == NotificationStatus.DELETED) {
                    context.getContentResolver().delete(NotificationTable.contentUri,
                            "_id=" + rootNotification.getAsJsonPrimitive(TAG_ID).getAsInt(), null);
                    continue;
                } else {
                    values.put("status",
                            rootNotification.getAsJsonPrimitive(TAG_STATUS).getAsString());
                }
            }
            Uri uri = context.getContentResolver().insert(NotificationTable.contentUri, values);

            // A null uri stops processing and returns false; rows inserted earlier stay, and
            // notifyChange is not called.
            if (uri == null) {
                return false;
            }
        }

        // A single change notification after the loop lets observers of the notification table
        // reload once.
        context.getContentResolver().notifyChange(NotificationTable.contentUri, null);
        return true;
    }
}
