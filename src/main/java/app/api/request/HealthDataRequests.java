/*
 * Submits collected health data as a JSON body to the HEALTH_KIT host. It uses a pretty-printing
 * Gson that writes full timestamps with a zone offset and sends DateWrapper values through
 * MidnightDateSerializer. submitHealthData gives each submission its own tag and wraps it like the
 * other builders. The serializer is shared through the static Gson, so its date format is guarded
 * by a lock.
 */
package app.api.request;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.dalsanor.dto.OutputDto;
import com.dalsanor.healthdata.dto.healthdata.DateWrapper;
import com.dalsanor.healthdata.dto.healthdata.submit.HealthData;
import com.dalsanor.transport.request.VitalityRequest;
import com.dalsanor.vitalitytoday.R;

import app.net.request.BaseRequest;
import app.net.request.CachedJsonRequest;
import app.network.tls.SecureRequestManager;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HealthDataRequests extends ApiRequestHelper {

    /**
     * Built once and shared by every submission. Dates outside DateWrapper use the full timestamp
     * pattern.
     */
    public static final Gson prettyGson = new GsonBuilder()
            .registerTypeAdapter(DateWrapper.class, new MidnightDateSerializer())
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ")
            .setPrettyPrinting()
            .create();

    public static Request<OutputDto> submitHealthData(Context context, HealthData healthData) {
        BaseRequest baseRequest = new CachedJsonRequest(context, context.getString(R.string.url_path_health_data_submit), healthData);
        baseRequest.setGson(prettyGson);
        String stepsData = prettyGson.toJson(healthData);

        applyDefaultHeaders(baseRequest, context);
        // A tag per submission: several send tasks submit at once, and an answer goes to the handler
        // registered last under its tag and cancels that tag's other requests.
        baseRequest.setTag("STEPS_SUBMISSION" + System.identityHashCode(healthData));
        baseRequest.setHost("HEALTH_KIT");

        final Request request = new VitalityRequest<>(baseRequest, OutputDto.class, SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }

    /**
     * Gson serializer to always set time to zero for a date. Intended for serialization DateWrapper
     */
    public static class MidnightDateSerializer implements JsonSerializer<Date> {

        public final SimpleDateFormat dateFormat;

        @SuppressLint("SimpleDateFormat")
        public MidnightDateSerializer() {
            // The time fields are quoted literals, so only the calendar day and the zone offset
            // come from the Date, both taken in the default time zone. Example: a Date at 15:42
            // local time is written as that local day with 00:00:00 and the local offset; the
            // instant is not shifted first.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00ZZZZZ");
        }

        @Override
        public synchronized JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(dateFormat.format(src));
        }

    }

}
