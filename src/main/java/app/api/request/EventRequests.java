/*
 * Builds Volley requests that submit log-event forms and one request that fetches form submission
 * status. Each submit method follows the same order. It creates a multipart request from a
 * string-resource URL path, applies default headers, attaches the entity number and files, sets a
 * tag and adds its form fields. It then wraps the request in a VitalityConfirmationRequest that
 * yields a Boolean and passes that wrapper to configureRequest. submitForm routes a FormSetupDto
 * to one of four of these builders, and the file and date helpers at the end are shared by them.
 */
package app.api.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.volley.Request;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.dalsanor.dto.logevent.ActivitySetupDto;
import com.dalsanor.dto.logevent.FormSetupDto;
import com.dalsanor.dto.logevent.FormsStatusDto;
import com.dalsanor.dto.logevent.enums.AthleticEvent;
import com.dalsanor.dto.logevent.enums.FormType;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.request.VitalityConfirmationRequest;
import com.dalsanor.transport.request.VitalityRequest;
import com.dalsanor.uot.HealthInfo;
import com.dalsanor.uot.UnitsOfMeasureUtil;
import com.dalsanor.vitalitytoday.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import app.network.tls.SecureRequestManager;
import app.net.request.BaseRequest;
import app.net.request.GetRequest;
import app.net.request.MultipartRequest;
import app.net.request.MultipartTextRequest;
import app.units.DistanceResult;

/**
 * Every member is static; extending ApiRequestHelper gives access to applyDefaultHeaders,
 * configureRequest and the other inherited helpers used below.
 */
public class EventRequests extends ApiRequestHelper {
    /**
     * Sent as event_type for every triathlon variant, with the variant itself in triathlon_option;
     * the field is not final, so reassigning it changes what later triathlon submissions send.
     */
    public static String TRIATHLON_EVENT_TYPE = "TRIATHLON";
    /**
     * kidsEvent picks both the URL path and the tag. dateType must be non-null because
     * isTriathlon() is called on it unconditionally; eventDate, type, distance and unit may each
     * be absent.
     */
    public static Request<Boolean> submitAthleticEvent(Context context, SparseArray<Uri> files, long entityNo, Date eventDate, AthleticEvent dateType, ActivitySetupDto type, float distance, String unit, boolean kidsEvent) {
        MultipartRequest request = new MultipartRequest(context, context.getString(kidsEvent ? R.string.url_path_log_event_kids_athletic_event : R.string.url_path_log_event_athletic_event));
        applyDefaultHeaders(request, context);
        initLogEvent(request, files, entityNo);
        request.setTag(kidsEvent ? "KID_EVENT_ATHLETIC_SUBMISSION" : "EVENT_ATHLETIC_SUBMISSION");

        // A null date leaves event_date out entirely, so formatDate is only reached with a real
        // date.
        if (eventDate != null) {
            request.addParam("event_date", String.valueOf(formatDate(eventDate)));
        }
        // Example: a triathlon variant X is sent as event_type=TRIATHLON plus triathlon_option=X,
        // while a non-triathlon value Y is sent as event_type=Y with no triathlon_option; name()
        // gives the enum constant's identifier.
        if (dateType.isTriathlon()) {
            request.addParam("event_type", TRIATHLON_EVENT_TYPE);
            request.addParam("triathlon_option", dateType.name());
        } else {
            request.addParam("event_type", dateType.name());
        }
        // A null activity setup omits event_duration_category; otherwise its getActivityType()
        // value is sent.
        if(type != null){
            request.addParam("event_duration_category", type.getActivityType());
        }

        // -1 marks a distance that was not entered. The distance and a non-empty unit must both be
        // present, or neither field is sent, so a distance never goes out without a unit. Example:
        // 5.0f with unit km sends distance=5.0 and distance_unit=km.
        if(distance != -1 && !TextUtils.isEmpty(unit)){
            request.addParam("distance", String.valueOf(String.valueOf(distance)));
            request.addParam("distance_unit", String.valueOf(unit));
        }

        // The confirmation wrapper turns the multipart request into a Request<Boolean>;
        // configureRequest is applied to this wrapper, which is the object the caller receives.
        VitalityConfirmationRequest vr = new VitalityConfirmationRequest(request, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(vr);
        return vr;
    }

    /**
     * Kids-only endpoint with no adult variant. practice_type is always sent, and a null
     * practiceLessonType goes out as the text "null" because String.valueOf(Object) maps null that
     * way.
     */
    public static Request<Boolean> submitPracticeLesson(Context context, SparseArray<Uri> files, long entityNo, Date eventDate, String practiceLessonType) {
        MultipartRequest request = new MultipartRequest(context, context.getString(R.string.url_path_log_event_kids_practices_lessons));
        applyDefaultHeaders(request, context);
        initLogEvent(request, files, entityNo);
        request.setTag("KID_EVENT_PRACTICE_LESSON_SUBMISSION");

        if (eventDate != null) {
            request.addParam("event_date", String.valueOf(formatDate(eventDate)));
        }
        request.addParam("practice_type", String.valueOf(practiceLessonType));

        VitalityConfirmationRequest vr = new VitalityConfirmationRequest(request, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(vr);
        return vr;
    }

    /**
     * Same shape as submitPracticeLesson with its own URL and tag; the chosen practice goes in
     * activity_type.
     */
    public static Request<Boolean> submitPreventionActivity(Context context, SparseArray<Uri> files, long entityNo, Date eventDate, String prevActivityPractice) {
        MultipartRequest request = new MultipartRequest(context, context.getString(R.string.url_path_log_event_prevention_activity));
        applyDefaultHeaders(request, context);
        initLogEvent(request, files, entityNo);
        request.setTag("EVENT_PREVENTION_ACTIVITY_SUBMISSION");

        if (eventDate != null) {
            request.addParam("event_date", String.valueOf(formatDate(eventDate)));
        }
        request.addParam("activity_type", String.valueOf(prevActivityPractice));

        VitalityConfirmationRequest vr = new VitalityConfirmationRequest(request, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(vr);
        return vr;
    }

    /**
     * A plain GET with no parameters whose response is parsed into FormsStatusDto. Unlike the
     * submit methods it calls neither initLogEvent nor setHost.
     */
    public static Request<FormsStatusDto> getFormsStatus(Context context) {
        BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_form_submission_status));
        applyDefaultHeaders(request, context);
        request.setTag("FORM_SUBMISSION_STATUS");
        VitalityRequest<FormsStatusDto> vr = new VitalityRequest<>(request, FormsStatusDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(vr);
        return vr;
    }

    /**
     * formType selects endpoint and tag: FormType.CPR goes to the CPR path, and every other value
     * goes to the first-aid path.
     */
    public static Request<Boolean> submitCprOrFirstAid(Context context, SparseArray<Uri> files, long entityNo, Date eventDate, Date expDate, FormType formType) {
        MultipartRequest request = new MultipartRequest(context, context.getString(formType == FormType.CPR ? R.string.url_path_log_event_crp : R.string.url_path_log_event_first_aid));
        applyDefaultHeaders(request, context);
        initLogEvent(request, files, entityNo);
        request.setTag(formType == FormType.CPR ? "EVENT_CPR_SUBMISSION" : "EVENT_FIRST_AID_SUBMISSION");

        // Unlike the other submit methods, both dates are added without a null check, so callers
        // pass both.
        request.addParam("event_date", String.valueOf(formatDate(eventDate)));
        request.addParam("expiration_date", String.valueOf(formatDate(expDate)));

        VitalityConfirmationRequest vr = new VitalityConfirmationRequest(request, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(vr);
        return vr;
    }

    /**
     * event_type here carries the caller's promotionType string rather than an enum name as in
     * submitAthleticEvent.
     */
    public static Request<Boolean> submitHubPromotion(Context context, SparseArray<Uri> files, long entityNo, Date eventDate, String promotionType) {
        MultipartRequest request = new MultipartRequest(context, context.getString(R.string.url_path_log_event_hub_promotions));
        applyDefaultHeaders(request, context);
        initLogEvent(request, files, entityNo);
        request.setTag("EVENT_HUB_PROMOTIONS_SUBMISSION");

        if (eventDate != null) {
            request.addParam("event_date", String.valueOf(formatDate(eventDate)));
        }
        request.addParam("event_type", String.valueOf(promotionType));

        VitalityConfirmationRequest vr = new VitalityConfirmationRequest(request, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(vr);
        return vr;
    }

    /**
     * As in submitAthleticEvent, kidsEvent selects both URL path and tag; the league choice goes
     * in league_type.
     */
    public static Request<Boolean> submitSportLeague(Context context, SparseArray<Uri> files, long entityNo, Date eventDate, String leagueType, boolean kidsEvent) {
        MultipartRequest request = new MultipartRequest(context, context.getString(kidsEvent ? R.string.url_path_log_event_kids_sport_league : R.string.url_path_log_event_sport_league));
        applyDefaultHeaders(request, context);
        initLogEvent(request, files, entityNo);
        request.setTag(kidsEvent ? "KID_EVENT_SPORT_LEAGUE_SUBMISSION" : "EVENT_SPORT_LEAGUE_SUBMISSION");

        if (eventDate != null) {
            request.addParam("event_date", String.valueOf(formatDate(eventDate)));
        }
        request.addParam("league_type", String.valueOf(leagueType));

        VitalityConfirmationRequest vr = new VitalityConfirmationRequest(request, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(vr);
        return vr;
    }

    /**
     * health must be non-null because each lookup calls health.get directly. A measurement adds a
     * value field only when it is in the map and not -1; most also add a unit field chosen from
     * its UnitOfMeasure.
     */
    public static Request<Boolean> submitVitalityCheck(Context context, SparseArray<Uri> files, long entityNo, Date eventDate, Map<HealthInfo, DistanceResult> health) {
        MultipartRequest request = new MultipartRequest(context, context.getString(R.string.url_path_log_event_vitality_check));
        applyDefaultHeaders(request, context);
        // Numbering is forced on here, so even a single file is sent as file1 rather than file.
        // This path also sets no LOG_EVENT host and never adds form_consent, unlike initLogEvent.
        attachFilesWithEntity(request, files, entityNo, true);
        request.setTag("EVENT_VITALITY_CHECK_SUBMISSION");

        if (eventDate != null) {
            request.addParam("event_date", String.valueOf(formatDate(eventDate)));
        }
        // The unit text depends only on whether the unit is METRIC; any other unit gets the
        // imperial label. Example: a weight of 70 in METRIC sends MedicalWeightValue with 70 and
        // MedicalWeightMetric=Kilograms.
        DistanceResult health_info = health.get(HealthInfo.WEIGHT);
        if (health_info != null && health_info.getValue() != -1) {
            request.addParam("MedicalWeightValue", String.valueOf(health_info.getValue()));
            request.addParam("MedicalWeightMetric", health_info.getUnitOfMeasure() == UnitsOfMeasureUtil.UnitOfMeasure.METRIC ? "Kilograms" : "Pounds");
        }
        health_info = health.get(HealthInfo.HEIGHT);
        if (health_info != null && health_info.getValue() != -1) {
            request.addParam("MedicalHeightValue", String.valueOf(health_info.getValue()));
            request.addParam("MedicalHeightMetric", health_info.getUnitOfMeasure() == UnitsOfMeasureUtil.UnitOfMeasure.METRIC ? "Meters" : "Inches");
        }
        health_info = health.get(HealthInfo.WAIST);
        if (health_info != null && health_info.getValue() != -1) {
            request.addParam("MedicalWaistCircumferenceValue", String.valueOf(health_info.getValue()));
            request.addParam("MedicalWaistCircumferenceMetric", health_info.getUnitOfMeasure() == UnitsOfMeasureUtil.UnitOfMeasure.METRIC ? "Centimeters" : "Inches");
        }
        health_info = health.get(HealthInfo.GLUCOSE);
        if (health_info != null && health_info.getValue() != -1) {
            request.addParam("MedicalFastingGlucoseValue", String.valueOf(health_info.getValue()));
            request.addParam("MedicalFastingGlucoseMetric", health_info.getUnitOfMeasure() == UnitsOfMeasureUtil.UnitOfMeasure.METRIC ? "mmolL" : "mgDL");
        }
        health_info = health.get(HealthInfo.BLOOD_PRESSURE);
        // Blood pressure reads separate systolic and diastolic getters instead of getValue. Both
        // readings must be set, or the pair is dropped, and no unit field is sent.
        if (health_info != null && health_info.getSystolic() != -1 && health_info.getDiastolic() != -1) {
            request.addParam("MedicalSystolic", String.valueOf(health_info.getSystolic()));
            request.addParam("MedicalDiastolic", String.valueOf(health_info.getDiastolic()));
        }
        health_info = health.get(HealthInfo.HBA1C);
        // HbA1c is sent as a bare level with no unit field.
        if (health_info != null && health_info.getValue() != -1) {
            request.addParam("MedicalHbA1cLevel", String.valueOf(health_info.getValue()));
        }
        health_info = health.get(HealthInfo.TOTAL_CHOLESTEROL);
        if (health_info != null && health_info.getValue() != -1) {
            request.addParam("MedicalTotalCholesterolValue", String.valueOf(health_info.getValue()));
            request.addParam("MedicalTotalCholesterolMetric", health_info.getUnitOfMeasure() == UnitsOfMeasureUtil.UnitOfMeasure.METRIC ? "mmolL" : "mgDL");
        }
        health_info = health.get(HealthInfo.LDL_CHOLESTEROL);
        if (health_info != null && health_info.getValue() != -1) {
            request.addParam("MedicalLDLCholesterolValue", String.valueOf(health_info.getValue()));
            request.addParam("MedicalLDLCholesterolMetric", health_info.getUnitOfMeasure() == UnitsOfMeasureUtil.UnitOfMeasure.METRIC ? "mmolL" : "mgDL");
        }
        health_info = health.get(HealthInfo.HDL_CHOLESTEROL);
        if (health_info != null && health_info.getValue() != -1) {
            request.addParam("MedicalHDLCholesterolValue", String.valueOf(health_info.getValue()));
            request.addParam("MedicalHDLCholesterolMetric", health_info.getUnitOfMeasure() == UnitsOfMeasureUtil.UnitOfMeasure.METRIC ? "mmolL" : "mgDL");
        }
        health_info = health.get(HealthInfo.TRIGLYCERIDES_CHOLESTEROL);
        if (health_info != null && health_info.getValue() != -1) {
            request.addParam("MedicalTriglycerideValue", String.valueOf(health_info.getValue()));
            request.addParam("MedicalTriglycerideMetric", health_info.getUnitOfMeasure() == UnitsOfMeasureUtil.UnitOfMeasure.METRIC ? "mmolL" : "mgDL");
        }

        VitalityConfirmationRequest vr = new VitalityConfirmationRequest(request, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(vr);
        return vr;
    }

    /**
     * Builds a MultipartTextRequest, which initLogEvent accepts as a MultipartRequest; dates go
     * through addPart and gym_name through addParam.
     */
    public static Request<Boolean> submitNonPartnerHealthClubVisit(Context context, SparseArray<Uri> files, long entityNo, ArrayList<CalendarDay> visits, String gymName) {
        MultipartTextRequest request = new MultipartTextRequest(context, context.getString(R.string.url_path_log_event_non_partner_health_club_visit));
        applyDefaultHeaders(request, context);
        initLogEvent(request, files, entityNo);
        request.setTag("EVENT_NON_PARTNER_HEALTH_CLUB_VISIT");

        // A null visits list, like an empty one, sends no event_date at all.
        if (visits != null) {
            // One "event_date" part per visited day
            for (CalendarDay day : visits) {
                request.addPart("event_date", String.valueOf(formatDate(day.getDate())));
            }
        }
        request.addParam("gym_name", String.valueOf(gymName));

        VitalityConfirmationRequest vr = new VitalityConfirmationRequest(request, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(vr);
        return vr;
    }

    public static Request<Boolean> submitForm(Context context, SparseArray<Uri> files, long entityNo, Date eventDate,
                                              String type, boolean kidsEvent, FormSetupDto formSetup) {
        // The single type string goes to whichever builder is picked, landing in event_type,
        // activity_type, league_type or practice_type. kidsEvent matters only for sports leagues,
        // and eventDate may be null for all four.
        switch (formSetup.getFormType()) {
            case HUB_PROMOTIONS:
                return submitHubPromotion(context, files, entityNo, eventDate, type);
            case PREVENTION_ACTIVITY:
                return submitPreventionActivity(context, files, entityNo, eventDate, type);
            case SPORTS_LEAGUE:
                return submitSportLeague(context, files, entityNo, eventDate, type, kidsEvent);
            case PRACTICES_LESSONS:
                return submitPracticeLesson(context, files, entityNo, eventDate, type);
        }
        // Any other form type, including those with dedicated methods such as submitAthleticEvent
        // or submitCprOrFirstAid, yields null, so callers check the result before queueing it.
        return null;
    }

    // Adds entity number and files without setting the log event host
    public static void attachFilesWithEntity(MultipartRequest r, SparseArray<Uri> files, long entityNo, boolean attachNumeration) {
        // -1 means no entity, and entity_no is then omitted.
        if (entityNo != -1) {
            r.addParam("entity_no", String.valueOf(entityNo));
        }
        // Files are looked up by key i from 0 to size()-1, so the array must be keyed contiguously
        // from 0; SparseArray.get returns null for a key that is absent.
        for (int i = 0; i < files.size(); i++) {
            r.addFile(getFileFieldName(i, attachNumeration), files.get(i));
        }
    }

    public static void initLogEvent(MultipartRequest r, SparseArray<Uri> files, long entityNo) {
        // Marks the request with the LOG_EVENT host before any field is added.
        r.setHost("LOG_EVENT");
        if (entityNo != -1) {
            r.addParam("entity_no", String.valueOf(entityNo));
            // form_consent=Y is added only for the VT flavor and only when an entity number is
            // given.
            if(Flavor.currentFlavor() == Flavor.VT) r.addParam("form_consent","Y");
        }
        // One file is sent as file, two or more as file1, file2 and so on; an empty array adds no
        // file fields.
        boolean showFileNumber = false;
        if (files.size() > 1) {
            showFileNumber = true;
        }
        for (int i = 0; i < files.size(); i++) {
            r.addFile(getFileFieldName(i, showFileNumber), files.get(i));
        }
    }

    // Field names are numbered from 1 ("file1", "file2", ...) when requested
    public static String getFileFieldName(int i, boolean showFileNumber) {
        // i is zero-based, so i=0 gives file1 and i=2 gives file3; without numbering every index
        // maps to the same name.
        if (showFileNumber) {
            return "file" + (i + 1);
        }
        return "file";
    }

    public static String formatDate(Date date) {
        // A new formatter is built on each call, so no instance is shared between callers.
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, and the output is
        // year-month-day with zero-padded month and day in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return sdf.format(date);
    }

    /**
     * Same as submitNonPartnerHealthClubVisit.
     */
    public static Request<Boolean> submitHealthClubVisit(Context context, SparseArray<Uri> files, long entityNo, ArrayList<CalendarDay> visits, String gymName) {
        // Passes identical arguments through, so the URL and tag are those of the non-partner
        // endpoint.
        return submitNonPartnerHealthClubVisit(context, files, entityNo, visits, gymName);
    }
}
