/*
 * Builds the requests for the gym features: finding gyms near a point, looking up a place,
 * checking in, submitting or cancelling a workout, sending a gym request, and querying nearby gyms
 * from the Google Places API. Each builder fills a BaseRequest with the GYM_SESSION host, a tag
 * and parameters. It then wraps the request in a typed request, passing the SecureRequestManager
 * singleton twice to the constructor, and finishes with configureRequest. buildCheckUps packs a
 * workout's location samples into the single check_ups parameter.
 */
package app.api.request;

import android.content.Context;
import android.location.Location;

import app.net.request.BasicRequest;
import app.net.request.BaseRequest;
import app.net.request.GetRequest;
import app.network.tls.SecureRequestManager;
import app.tracking.model.TimedLocation;

import com.android.volley.Request;
import com.google.android.gms.maps.model.LatLng;
import com.dalsanor.dto.common.GymDto;
import com.dalsanor.dto.common.NearbyPlacesDto;
import com.dalsanor.dto.common.PlaceDto;
import com.dalsanor.transport.request.GoogleAPIRequest;
import com.dalsanor.transport.request.GymsRequest;
import com.dalsanor.transport.request.VitalityConfirmationRequest;
import com.dalsanor.transport.request.VitalityRequest;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

/**
 * Builds the gym related API requests.
 */
public class GymRequests extends ApiRequestHelper {

    /**
     * Latitude, longitude and radius go through String.valueOf, so a null Double becomes the text
     * null. The same measure string fills both radius_unit and distance_unit. The Location is
     * attached to the GymsRequest after configuration and is not sent as a parameter.
     */
    public static GymsRequest getGymsNearby(Context context, Double latitude, Double longitude,
                                     Double radius, String measure, Location location) {
        BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_gyms_nearby));
        applyDefaultHeaders(request, context);
        request.setHost("GYM_SESSION");
        request.setTag("LOAD_GYM_LIST");
        request.addParam("lat", String.valueOf(latitude));
        request.addParam("lng", String.valueOf(longitude));
        request.addParam("radius", String.valueOf(radius));
        request.addParam("radius_unit", String.valueOf(measure));
        request.addParam("distance_unit", String.valueOf(measure));

        GymsRequest gymsRequest = new GymsRequest(
                request,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(gymsRequest);
        gymsRequest.setLocation(location);
        return gymsRequest;
    }

    // region Gym Place Requests

    public static Request submitGymRequest(Context context, String message,
                                    String addressLine1, String addressLine2,
                                    String city, String region, String zip,
                                    LatLng latLng) {
        // Sends the free text and address fields as given, and adds coordinates only when latLng
        // is set. The reply is read as a String.
        BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_submit_gym_request));
        request.setHost("GYM_SESSION");
        request.setTag("SUBMIT_GYM_REQUEST");
        request.addParam("text", message);
        request.addParam("address1", addressLine1);
        request.addParam("address2", addressLine2);
        request.addParam("city", city);
        request.addParam("state", region);
        request.addParam("zip", zip);
        if (latLng != null) {
            request.addParam("gym_lat", String.valueOf(latLng.latitude));
            request.addParam("gym_lng", String.valueOf(latLng.longitude));
        }
        applyDefaultHeaders(request, context);
        VitalityRequest<String> userSeenRequest = new VitalityRequest<>(
                request,
                String.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(userSeenRequest);
        return userSeenRequest;
    }

    public static VitalityRequest<PlaceDto> getPlace(Context context, String placeId) {
        // Looks up one place by id and parses the reply into a PlaceDto.
        BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_place));
        request.setHost("GYM_SESSION");
        request.setTag("LOAD_PLACE_DETAILS");
        request.addParam("id", placeId);
        applyDefaultHeaders(request, context);
        VitalityRequest<PlaceDto> getPlace = new VitalityRequest<>(
                request,
                PlaceDto.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(getPlace);
        return getPlace;
    }

    // endregion

    // region Gym Check in Requests

    public static Request<Long> checkInGym(
            Context context, GymDto gym,
            double latCur, double lngCur, double accuracyCur) {
        // Sends the gym's id, source, radius and coordinates together with the user's current
        // position and accuracy. gym must not be null, because each of these fields is read from
        // it. The reply is parsed as a Long.
        BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_gyms_checkin));
        request.setHost("GYM_SESSION");
        request.setTag("GYM_WORKOUT_CHECK_IN");
        applyDefaultHeaders(request, context);
        request.addParam("gym_id", String.valueOf(gym.getId()));
        request.addParam("gym_source", String.valueOf(gym.getSource()));
        request.addParam("gym_radius", String.valueOf(gym.getRadius()));
        request.addParam("gym_lat", String.valueOf(gym.getLatitude()));
        request.addParam("gym_lng", String.valueOf(gym.getLongitude()));
        request.addParam("user_lat", String.valueOf(latCur));
        request.addParam("user_lng", String.valueOf(lngCur));
        request.addParam("user_accuracy", String.valueOf(accuracyCur));
        VitalityRequest<Long> checkInGym = new VitalityRequest<>(
                request,
                Long.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(checkInGym);
        return checkInGym;
    }

    // endregion

    // region Gym Workout Requests

    public static Request<Boolean> submitGymWorkout(Context context, GymDto gym, List<TimedLocation> checkUps, Long checkInId) {
        BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_gyms_submit_workout));
        request.setHost("GYM_SESSION");
        request.setTag("GYM_WORKOUT_SUBMISSION");
        applyDefaultHeaders(request, context);
        request.addParam("gym_id", String.valueOf(gym.getId()));
        // A missing or non-positive check-in id, such as 0, leaves gym_checkin_id out of the
        // request entirely.
        if (checkInId != null && checkInId > 0) {
            request.addParam("gym_checkin_id", String.valueOf(checkInId));
        }
        request.addParam("gym_source", String.valueOf(gym.getSource()));
        // All check-ups go into one string parameter. checkUps must be non-null, because
        // buildCheckUps iterates it directly.
        String s = buildCheckUps(checkUps);
        request.addParam("check_ups", s);
        // The confirmation request is built without a response class and is returned typed as
        // Request<Boolean>.
        VitalityConfirmationRequest gymWorkout = new VitalityConfirmationRequest(
                request,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(gymWorkout);
        return gymWorkout;
    }

    public static Request<Boolean> cancelGymWorkout(Context context, GymDto gym, Long checkInId) {
        // Sends the same gym_id, optional check-in id and gym_source as a workout submission, but
        // without check-ups.
        BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_cancel_workout));
        request.setHost("GYM_SESSION");
        request.setTag("GYM_WORKOUT_CANCEL");
        applyDefaultHeaders(request, context);
        request.addParam("gym_id", String.valueOf(gym.getId()));
        if (checkInId != null && checkInId > 0) {
            request.addParam("gym_checkin_id", String.valueOf(checkInId));
        }
        request.addParam("gym_source", String.valueOf(gym.getSource()));
        VitalityConfirmationRequest gymWorkout = new VitalityConfirmationRequest(
                request,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(gymWorkout);
        return gymWorkout;
    }

    // endregion

    public static Request<NearbyPlacesDto> getNearbyGymsFromGoogle(Context context, Location center, int radiusMeters) {
        // Unlike the other builders, this request skips applyDefaultHeaders, so none of the app
        // headers or tokens are sent; applyPlacesUrl sets the Places base URL instead. The
        // location parameter joins latitude and longitude with a comma, so 51.5 and -0.12 give
        // 51.5,-0.12, and the type is fixed to gym.
        BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_google_places_nearby));
        request.setHost("GYM_SESSION");
        request.setTag("REQUEST_LOAD_NEARBY_GYMS_FROM_GOOGLE");

        request.addParam("location", center.getLatitude() + "," + center.getLongitude());
        request.addParam("radius", String.valueOf(radiusMeters));
        request.addParam("type", "gym");
        request.addParam("key", context.getString(R.string.google_api_key));

        applyPlacesUrl(request, context);

        GoogleAPIRequest<NearbyPlacesDto> loadGymsRequest = new GoogleAPIRequest<>(
                request,
                NearbyPlacesDto.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(loadGymsRequest);
        return loadGymsRequest;
    }

    /**
     * Serializes check-ups as a sequence of ',latitude|longitude|accuracy|time' entries.
     * Dummy check-ups use 'R' for latitude, longitude and accuracy.
     */
    public static String buildCheckUps(List<TimedLocation> checkUps) {
        // Every entry, real or dummy, begins with a comma and ends with a pipe and its time. The
        // result therefore starts with a comma, and an empty list yields an empty string. For
        // example, one real sample followed by one dummy sample gives ,lat|lng|acc|t1,R|R|R|t2.
        final StringBuilder s = new StringBuilder();
        for (TimedLocation tl : checkUps) {
            if (!tl.isDummy()) {
                s.append(',')
                        .append(tl.getLatitude())
                        .append('|')
                        .append(tl.getLongitude())
                        .append('|')
                        .append(tl.getAccuracy());
            } else {
                s.append(',')
                        .append("R")
                        .append('|')
                        .append("R")
                        .append('|')
                        .append("R");
            }

            // The time is appended in both branches, so dummy entries keep their timestamp.
            s.append('|').append(tl.getTime());
        }
        return s.toString();
    }
}
