/*
 * Builds Volley requests for the NOTIFICATION host that pull notifications and update one
 * notification's status. loadNotifications asks for all message types at once by joining every
 * MessageType value into one parameter. updateNotificationStatus sends its data object as a JSON
 * string.
 */
package app.api.request;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.dalsanor.dto.notifications.MessageGroupRequestData;
import com.dalsanor.dto.notifications.NotificationRequestData;
import com.dalsanor.transport.request.VitalityConfirmationRequest;
import com.dalsanor.transport.request.VitalityNotificationsRequest;
import com.dalsanor.vitalitytoday.R;

import app.network.tls.SecureRequestManager;
import app.net.request.BaseRequest;
import app.net.request.GetRequest;
import app.net.request.BasicRequest;

public class NotificationRequests extends ApiRequestHelper {
    public static Request<Boolean> loadNotifications(Context context) {
        BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_notifications_pull));
        applyDefaultHeaders(request, context);
        request.setTag("LOAD_LIST_OF_NOTIFICATIONS");
        request.setHost("NOTIFICATION");
        // since is fixed at 0, and allowedTypes lists every MessageType value; for example, types
        // A, B and C give A|B|C.
        request.addParam("since", String.valueOf(0));
        request.addParam("allowedTypes", joinMessageTypes(MessageGroupRequestData.MessageType.values()));
        VitalityNotificationsRequest volleyRequest = new VitalityNotificationsRequest(request, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(volleyRequest);
        return volleyRequest;
    }

    public static Request<Boolean> updateNotificationStatus(Context context, NotificationRequestData ndr) {
        BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_notifications_ar_update_status));
        applyDefaultHeaders(request, context);
        request.setTag("UPDATE_NOTIFICATION_STATUS");
        request.setHost("NOTIFICATION");
        // A fresh Gson instance serializes ndr rather than the inherited gson used by other
        // request classes, and the JSON text goes in a single request_body parameter.
        String body= new Gson().toJson(ndr);
        request.addParam("request_body", body);
        VitalityConfirmationRequest volleyRequest = new VitalityConfirmationRequest(request, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(volleyRequest);
        return volleyRequest;
    }

    // Joins the message types with "|"
    public static String joinMessageTypes(MessageGroupRequestData.MessageType[] messageTypes) {
        StringBuilder sb = new StringBuilder();
        // Each constant's toString() is used. No separator precedes the first item, and an empty
        // array gives an empty string.
        for (int i = 0; i < messageTypes.length; i++) {
            if (i != 0) sb.append("|");
            sb.append(messageTypes[i].toString());
        }
        return sb.toString();
    }
}
