/*
 * Turns rows of Android database cursors into the app's DTO and entity objects, with one mapper
 * method per type, each reading named columns through CursorUtils. Most mappers read only the row
 * the cursor currently points at and leave the cursor where it is. The list mappers,
 * mapActiveSpinsByGoal, mapCards and mapGoogleAccount move the cursor, and the list mappers call a
 * single-row mapper on every row they visit. Enum fields are stored either as ordinals and looked
 * up with values()[n], or as names and parsed with valueOf. Nested lists and objects are stored as
 * JSON text and decoded by the shared Gson field, and dates are stored as epoch milliseconds. Some
 * list mappers call moveToFirst themselves, while others begin at whatever row the caller left the
 * cursor on.
 */
package app.cursor.mapper;

import android.database.Cursor;

import app.common.CursorUtils;
import app.db.tables.MelvoZoTable;
import app.tracking.model.TimedLocation;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalsanor.dto.DpmStatus;
import com.dalsanor.dto.acitivities.Body;
import com.dalsanor.dto.acitivities.CardsDto;
import com.dalsanor.dto.acitivities.Header;
import com.dalsanor.dto.acitivities.Info;
import com.dalsanor.dto.acitivities.JalvaVanActivity;
import com.dalsanor.dto.acitivities.JalvaVanCard;
import com.dalsanor.dto.melvozo.ActiveGoalDto;
import com.dalsanor.dto.melvozo.ActiveRewardDto;
import com.dalsanor.dto.melvozo.ActiveSpinsByGoalDto;
import com.dalsanor.dto.melvozo.EligibilityDto;
import com.dalsanor.dto.melvozo.EventDto;
import com.dalsanor.dto.common.GoogleAccountDto;
import com.dalsanor.dto.common.GymDto;
import com.dalsanor.dto.common.UserLoginSettings;
import com.dalsanor.dto.flex.BenefitDto;
import com.dalsanor.dto.meditation.DailyProgressDto;
import com.dalsanor.dto.meditation.MeditationStatusDto;
import com.dalsanor.dto.meditation.ProgramYearProgressDto;
import com.dalsanor.dto.newsfeed.AnswerDto;
import com.dalsanor.dto.newsfeed.NewsFeedDto;
import com.dalsanor.dto.newsfeed.SocialDto;
import com.dalsanor.dto.newsfeed.SurveyResultDto;
import com.dalsanor.dto.ixdatix.IxdaTixAttemptDto;
import com.dalsanor.dto.ixdatix.IxdaTixCycleDto;
import com.dalsanor.dto.ixdatix.IxdaTixDailyProgressDto;
import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.dto.vitalitywheel.RewardInfoDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataWorkoutDto;
import com.dalsanor.resubmit.entity.PendingResult;
import com.dalsanor.resubmit.entity.PendingResultType;
import com.dalsanor.workout.entity.GymSessionData;
import com.dalsanor.workout.entity.GymSessionState;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each call builds fresh objects and keeps nothing between calls, so one instance can serve every
 * caller.
 */
public class CursorMapper {

    /**
     * Shared instance returned by getInstance; the class still has the implicit public
     * constructor, so other instances can also be created.
     */
    public static final CursorMapper INSTANCE = new CursorMapper();

    /**
     * Decodes every JSON-valued column in this class: benefit media and rewards, card info and
     * activities, news feed answers, and pending result payloads.
     */
    public Gson gson = new Gson();

    public static CursorMapper getInstance() {
        return INSTANCE;
    }

    /**
     * Reads camelCase column names such as awardedDate, expirationDate and goalId, unlike the
     * snake_case names mapReward reads, and stores goalId as the spin's source id. Each date
     * column holds epoch milliseconds wrapped in java.util.Date; for example, 1000 becomes one
     * second after the epoch.
     */
    public SpinInfoDto mapSpinInfo(Cursor cursor) {
        SpinInfoDto spinInfoDto = new SpinInfoDto();
        spinInfoDto.setId(CursorUtils.getLong(cursor, "_id"));
        spinInfoDto.setAwardedDate(new Date(CursorUtils.getLong(cursor, "awardedDate")));
        spinInfoDto.setConfirmedDate(new Date(CursorUtils.getLong(cursor, "confirmedDate")));
        spinInfoDto.setRewardedDate(new Date(CursorUtils.getLong(cursor, "rewardedDate")));
        spinInfoDto.setExpirationDate(new Date(CursorUtils.getLong(cursor, "expirationDate")));
        spinInfoDto.setExpiresInDays(CursorUtils.getInt(cursor, "expiresInDays"));
        spinInfoDto.setStatusString(CursorUtils.getString(cursor, "status"));
        spinInfoDto.setSourceId(CursorUtils.getLong(cursor, "goalId"));
        spinInfoDto.setRewardId(CursorUtils.getLong(cursor, "rewardId"));
        return spinInfoDto;
    }

    /**
     * Returns null only for a null cursor; otherwise it maps the current row and keeps the login
     * type as its raw string.
     */
    public UserLoginSettings mapUserLoginSettings(Cursor cursor) {
        UserLoginSettings settings = null;
        if (cursor != null) {
            settings = new UserLoginSettings();
            settings.setId(CursorUtils.getLong(cursor, "_id"));
            settings.setLoginTypeString(CursorUtils.getString(cursor, "login_type"));
            settings.setUsername(CursorUtils.getString(cursor, "username"));
            settings.setUserId(CursorUtils.getLong(cursor, "user_id"));
        }
        return settings;
    }

    /**
     * Builds a goal and its reward from the same row, reading the goal columns here and the reward
     * columns through mapActiveReward with isImportedTable true, so the reward list always holds
     * exactly one element. Unlike mapActiveGoal, the id comes from goal_id rather than _id, and
     * date_in_future is not read.
     */
    public ActiveGoalDto mapActiveGoalWithRewards(Cursor cursor) {
        if (cursor != null) {
            ActiveGoalDto activeGoal = new ActiveGoalDto();
            activeGoal.setDaysToNextGoal(CursorUtils.getInt(cursor, "days_to_next_goal"));
            activeGoal.setGoalStatus(CursorUtils.getString(cursor, "status"));
            activeGoal.setDaysToNextGoal(CursorUtils.getInt(cursor, "days_to_next_goal"));
            activeGoal.setId(CursorUtils.getLong(cursor, "goal_id"));
            // goal_type is an ordinal into ActiveGoalType: 0 gives the first constant, and a value
            // outside the constant range throws ArrayIndexOutOfBoundsException.
            activeGoal.setGoalType(ActiveGoalDto.ActiveGoalType.values()[CursorUtils.getInt(cursor, "goal_type")]);
            activeGoal.setMax(CursorUtils.getInt(cursor, "max_target"));
            activeGoal.setCurrentValue(CursorUtils.getInt(cursor, "points_earned"));
            activeGoal.setStartEffectiveDate(new Date(CursorUtils.getLong(cursor, "start_date")));
            activeGoal.setEndEffectiveDate(new Date(CursorUtils.getLong(cursor, "end_date")));
            activeGoal.setEndMonitorDate(new Date(CursorUtils.getLong(cursor, "end_monitor_date")));
            List<ActiveRewardDto> rewards = new ArrayList<>();
            rewards.add(mapActiveReward(cursor, true));
            activeGoal.setRewards(rewards);
            return activeGoal;
        }
        return null;
    }

    /**
     * Walks every row from the first and turns each row into one reward and one spin, so the two
     * lists stay index-aligned: rewards.get(i) and spins.get(i) come from the same row. Both
     * mappers read the _id and status columns, so each pair carries the same id and the same
     * status string. An empty cursor yields empty lists, and afterwards the cursor is left past
     * the last row.
     */
    public ActiveSpinsByGoalDto mapActiveSpinsByGoal(Cursor cursor) {
        ActiveSpinsByGoalDto activeSpinsByGoalDto = new ActiveSpinsByGoalDto();
        List<SpinInfoDto> spinInfoList = new ArrayList<>();
        List<RewardDto> rewardList = new ArrayList<>();
        activeSpinsByGoalDto.setRewards(rewardList);
        activeSpinsByGoalDto.setSpins(spinInfoList);
        // moveToFirst returns false on an empty cursor, so the loop is skipped entirely.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                rewardList.add(mapReward(cursor));
                spinInfoList.add(mapSpinInfo(cursor));
                cursor.moveToNext();
            }
        }
        return activeSpinsByGoalDto;
    }

    /**
     * Maps the current row. Status and type are stored as enum constant names, so a value that
     * matches no constant makes valueOf throw IllegalArgumentException, and a null value makes it
     * throw NullPointerException.
     */
    public BenefitDto mapBenefit(Cursor cursor) {
        BenefitDto benefit = new BenefitDto();
        // The anonymous TypeToken subclass keeps the List<BenefitDto.Reward> element type at
        // runtime, so Gson builds Reward objects rather than generic maps.
        Type rewardListType = new TypeToken<List<BenefitDto.Reward>>(){}.getType();
        benefit.setId(CursorUtils.getLong(cursor, "_id"));
        benefit.setName(CursorUtils.getString(cursor, "name"));
        benefit.setDescription(CursorUtils.getString(cursor, "description"));
        benefit.setAttachmentTitle(CursorUtils.getString(cursor, "attachment_title"));
        benefit.setAttachmentUrl(CursorUtils.getString(cursor, "attachment_url"));
        benefit.setBenefitUrl(CursorUtils.getString(cursor, "benefit_url"));
        benefit.setStatus(BenefitDto.Status.valueOf(CursorUtils.getString(cursor, "status")));
        benefit.setType(BenefitDto.Type.valueOf(CursorUtils.getString(cursor, "type")));
        benefit.setMedia(gson.fromJson(CursorUtils.getString(cursor, "media_json_data"), BenefitDto.Media.class));
        benefit.setRewards(gson.fromJson(CursorUtils.getString(cursor, "rewards_json_data"), rewardListType));
        return benefit;
    }

    /**
     * Turns every row from the first into one card; an empty cursor gives a CardsDto with an empty
     * list. Each card's header is nested inside its body rather than set on the card itself.
     */
    public CardsDto mapCards(Cursor cursor) {
        CardsDto cardsDto = new CardsDto();
        List<JalvaVanCard> cards = new ArrayList<>();
        cardsDto.setCards(cards);
        if (cursor.moveToFirst()) {
            do {
                JalvaVanCard card = new JalvaVanCard();
                Header header = new Header();
                Body body = new Body();
                card.setBody(body);
                card.setType(CursorUtils.getString(cursor, "card_type"));
                card.setStatus(CursorUtils.getString(cursor, "status"));
                header.setTitle(CursorUtils.getString(cursor, "header_title"));
                header.setSubtitle(CursorUtils.getString(cursor, "header_subtitle"));
                body.setState(CursorUtils.getString(cursor, "state"));
                body.setHeader(header);
                body.setBackgroundImage(CursorUtils.getString(cursor, "background_image"));
                // info_sso_url holds a JSON object decoded into Info, and activities holds a JSON
                // array decoded into a list of JalvaVanActivity through the TypeToken below.
                body.setInfoSsoUrl(gson.fromJson(CursorUtils.getString(cursor, "info_sso_url"), Info.class));
                Type jalvaVanActivityListType = new TypeToken<List<JalvaVanActivity>>(){}.getType();
                body.setActivities(gson.fromJson(CursorUtils.getString(cursor, "activities"), jalvaVanActivityListType));
                cards.add(card);
            } while (cursor.moveToNext());
        }
        return cardsDto;
    }

    /**
     * Maps the current row. Unlike most mappers here, it reads the id as a string, and goal_type
     * stays a raw int rather than being turned into an enum.
     */
    public EligibilityDto mapEligibility(Cursor cursor) {
        EligibilityDto eligibilityDto = new EligibilityDto();
        eligibilityDto.setActivated(CursorUtils.getBoolean(cursor, "activated"));
        eligibilityDto.setEligible(CursorUtils.getBoolean(cursor, "eligible"));
        eligibilityDto.setGoalType(CursorUtils.getInt(cursor, "goal_type"));
        eligibilityDto.setHasHistory(CursorUtils.getBoolean(cursor, "has_history"));
        eligibilityDto.setId(CursorUtils.getString(cursor, "_id"));
        return eligibilityDto;
    }

    /**
     * A null cursor gives null; otherwise the current row is mapped, with date stored as epoch
     * milliseconds.
     */
    public EventDto mapEvent(Cursor cursor) {
        if (cursor != null) {
            EventDto event = new EventDto();
            event.setDescription(CursorUtils.getString(cursor, "description"));
            event.setId(CursorUtils.getLong(cursor, "_id"));
            event.setPoints(CursorUtils.getInt(cursor, "points"));
            event.setTitle(CursorUtils.getString(cursor, "title"));
            event.setDate(new Date(CursorUtils.getLong(cursor, "date")));
            return event;
        }
        return null;
    }

    /**
     * Unlike the other single-object mappers, this one moves the cursor to the first row itself
     * and maps only that row; an empty cursor returns null. The photo URI comes from the photo_url
     * column.
     */
    public GoogleAccountDto mapGoogleAccount(Cursor cursor) {
        if (cursor.moveToFirst()) {
            GoogleAccountDto googleAccount = new GoogleAccountDto();
            googleAccount.setId(CursorUtils.getString(cursor, "_id"));
            googleAccount.setEmail(CursorUtils.getString(cursor, "email"));
            googleAccount.setDisplayName(CursorUtils.getString(cursor, "display_name"));
            googleAccount.setFamilyName(CursorUtils.getString(cursor, "family_name"));
            googleAccount.setGivenName(CursorUtils.getString(cursor, "given_name"));
            googleAccount.setIdToken(CursorUtils.getString(cursor, "id_token"));
            googleAccount.setServerAuthCode(CursorUtils.getString(cursor, "server_auth_code"));
            googleAccount.setPhotoUri(CursorUtils.getString(cursor, "photo_url"));
            googleAccount.setActive(CursorUtils.getBoolean(cursor, "active"));
            return googleAccount;
        }
        return null;
    }

    /**
     * A null cursor gives null. radius is read as a float, while distance_to_user, latitude and
     * longitude are read as doubles.
     */
    public GymDto mapGym(Cursor cursor) {
        if (cursor != null) {
            GymDto gymDto = new GymDto();
            gymDto.setSource(CursorUtils.getString(cursor, "source"));
            gymDto.setRadius(CursorUtils.getFloat(cursor, "radius"));
            gymDto.setDistance(CursorUtils.getDouble(cursor, "distance_to_user"));
            gymDto.setAddress(CursorUtils.getString(cursor, "address"));
            gymDto.setId(CursorUtils.getString(cursor, "_id"));
            gymDto.setLatitude(CursorUtils.getDouble(cursor, "latitude"));
            gymDto.setLongitude(CursorUtils.getDouble(cursor, "longitude"));
            gymDto.setName(CursorUtils.getString(cursor, "name"));
            gymDto.setUrl(CursorUtils.getString(cursor, "url"));
            return gymDto;
        }
        return null;
    }

    /**
     * A null cursor gives null. state is an ordinal into GymSessionState, so 0 maps to its first
     * constant, and the workout start time stays a raw long instead of becoming a Date.
     */
    public GymSessionData mapGymSessionData(Cursor cursor) {
        if (cursor != null) {
            GymSessionData session = new GymSessionData();
            session.setId(CursorUtils.getInt(cursor, "_id"));
            session.setCheckinId(CursorUtils.getLong(cursor, "checkin_id"));
            session.setState(GymSessionState.values()[CursorUtils.getInt(cursor, "state")]);
            session.setWorkoutStartTime(CursorUtils.getLong(cursor, "timestamp_started"));
            return session;
        }
        return null;
    }

    /**
     * Maps every row from the first through mapGym; an empty cursor returns an empty list.
     */
    public List<GymDto> mapGymList(Cursor cursor) {
        List<GymDto> gymDtoList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                gymDtoList.add(mapGym(cursor));
            } while (cursor.moveToNext());
        }
        return gymDtoList;
    }

    /**
     * Builds one reading from the current row. It includes a workout that holds only the step
     * count and five metadata entries taken from the stream and account columns.
     */
    public final HealthDataReadingDto mapHealthDataReading(Cursor cursor) {
        if (cursor != null) {
            HealthDataReadingDto reading = new HealthDataReadingDto();
            reading.setDescription(CursorUtils.getString(cursor, "description"));
            reading.setNotes(CursorUtils.getString(cursor, "notes"));
            reading.setDuration(CursorUtils.getLong(cursor, "duration"));
            reading.setPartnerSystemSource(CursorUtils.getString(cursor, "partner_system_source"));
            long activeDuration = CursorUtils.getLong(cursor, "active_duration");
            // Any active duration of zero or less is stored as null; for example, 0 becomes null,
            // while 1500 stays 1500.
            reading.setActiveDuration(activeDuration > 0 ? activeDuration : null);
            reading.setDataCategory(CursorUtils.getString(cursor, "data_category"));
            reading.setEndTime(new Date(CursorUtils.getLong(cursor, "end_time")));
            reading.setStartTime(new Date(CursorUtils.getLong(cursor, "start_time")));
            reading.setIntegrity(CursorUtils.getString(cursor, "integrity"));
            reading.setModel(CursorUtils.getString(cursor, "model"));
            reading.setPartnerReadingId(CursorUtils.getString(cursor, "_id"));
            reading.setReadingType(CursorUtils.getString(cursor, "reading_type"));
            reading.setSynchronised(CursorUtils.getBoolean(cursor, "synchronized"));
            HealthDataWorkoutDto workout = new HealthDataWorkoutDto();
            // Steps are read as an int and stored as text; for example, 1200 becomes "1200".
            workout.setTotalSteps(String.valueOf(CursorUtils.getInt(cursor, "total_steps")));
            reading.setWorkout(workout);
            reading.addReadingMetaData("activityType", CursorUtils.getString(cursor, "activity_type"));
            reading.addReadingMetaData("streamName", CursorUtils.getString(cursor, "stream_name"));
            reading.addReadingMetaData("appPackageName", CursorUtils.getString(cursor, "app_package_name"));
            reading.addReadingMetaData("streamId", CursorUtils.getString(cursor, "stream_id"));
            reading.addReadingMetaData("googleAccountId", CursorUtils.getString(cursor, "google_account_id"));
            // The type must be set before the next line, which reads it back and uses it to parse
            // generic_value into the reading.
            reading.setHealthDataType(CursorUtils.getString(cursor, "column_health_data_type"));
            reading.getHealthDataType().setReadingValue(reading, CursorUtils.getString(cursor, "generic_value"));
            return reading;
        }
        return null;
    }

    /**
     * Maps every row from the first through mapHealthDataReading; an empty cursor returns an empty
     * list.
     */
    public List<HealthDataReadingDto> mapHealthDataReadingList(Cursor cursor) {
        List<HealthDataReadingDto> readingDtoList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                readingDtoList.add(mapHealthDataReading(cursor));
            } while (cursor.moveToNext());
        }
        return readingDtoList;
    }

    /**
     * A null cursor gives null. is_dummy_location marks the location as a dummy, and timestamp
     * stays a raw long.
     */
    public TimedLocation mapLocation(Cursor cursor) {
        if (cursor != null) {
            TimedLocation timedLocation = new TimedLocation();
            timedLocation.setDummy(CursorUtils.getBoolean(cursor, "is_dummy_location"));
            timedLocation.setAccuracy(CursorUtils.getFloat(cursor, "accuracy"));
            timedLocation.setTime(CursorUtils.getLong(cursor, "timestamp"));
            timedLocation.setLatitude(CursorUtils.getDouble(cursor, "latitude"));
            timedLocation.setLongitude(CursorUtils.getDouble(cursor, "longitude"));
            return timedLocation;
        }
        return null;
    }

    /**
     * One row fills two nested objects. Daily progress gets only its points target, while
     * program-year progress gets the date range, the points and the total minutes.
     */
    public MeditationStatusDto mapMeditationStatus(Cursor cursor) {
        if (cursor != null) {
            MeditationStatusDto meditationStatusDto = new MeditationStatusDto();
            DailyProgressDto dailyProgressDto = new DailyProgressDto();
            dailyProgressDto.setPointsDailyTarget(CursorUtils.getInt(cursor, "points_daily_target"));
            meditationStatusDto.setDailyProgress(dailyProgressDto);
            ProgramYearProgressDto programYearProgressDto = new ProgramYearProgressDto();
            programYearProgressDto.setStartDate(new Date(CursorUtils.getLong(cursor, "start_date")));
            programYearProgressDto.setEndDate(new Date(CursorUtils.getLong(cursor, "end_date")));
            programYearProgressDto.setPointsAvailable(CursorUtils.getInt(cursor, "points_available"));
            programYearProgressDto.setPointsEarned(CursorUtils.getInt(cursor, "points_earned"));
            programYearProgressDto.setMinutesTotal(CursorUtils.getInt(cursor, "minutes_total"));
            meditationStatusDto.setProgramYearProgress(programYearProgressDto);
            return meditationStatusDto;
        }
        return null;
    }

    /**
     * A null cursor gives null. content_type, survey_state and chart_option each use -1 to mean no
     * value: -1 maps to null, and any other value is an ordinal, so survey_state 1 gives the
     * second SurveyState constant.
     */
    public NewsFeedDto mapNewsFeed(Cursor cursor) {
        if (cursor != null) {
            NewsFeedDto newsFeed = new NewsFeedDto();
            newsFeed.setId(CursorUtils.getLong(cursor, "_id"));
            newsFeed.setContentType(CursorUtils.getInt(cursor, "content_type") == -1 ? null :
                    NewsFeedDto.ContentType.values()[CursorUtils.getInt(cursor, "content_type")]);
            newsFeed.setDate(new Date(CursorUtils.getLong(cursor, "date")));
            newsFeed.setTitle(CursorUtils.getString(cursor, "title"));
            newsFeed.setSeen(CursorUtils.getBoolean(cursor, "seen"));
            newsFeed.setContent(CursorUtils.getString(cursor, "content"));
            newsFeed.setOffset(CursorUtils.getLong(cursor, "offset"));
            newsFeed.setTagImage(CursorUtils.getString(cursor, "tag_image"));
            newsFeed.setInlineImage(CursorUtils.getString(cursor, "inline_image"));
            newsFeed.setTimestamp(CursorUtils.getLong(cursor, "time_stamp"));
            newsFeed.setState(CursorUtils.getInt(cursor, "survey_state") == -1 ? null :
                    NewsFeedDto.SurveyState.values()[CursorUtils.getInt(cursor, "survey_state")]);
            newsFeed.setQuestion(CursorUtils.getString(cursor, "question"));
            newsFeed.setDisplayResults(CursorUtils.getBoolean(cursor, "display_result"));
            newsFeed.setChartOption(CursorUtils.getInt(cursor, "chart_option") == -1 ? null :
                    SurveyResultDto.ChartOption.values()[CursorUtils.getInt(cursor, "chart_option")]);
            newsFeed.setVideo(CursorUtils.getString(cursor, "video"));
            // The social fields come from the same row through mapSocial, so a news feed query has
            // to supply those columns too.
            newsFeed.setSocial(mapSocial(cursor));
            // answers_json holds a JSON array. Answers are set only when the column is present and
            // decodes to a non-empty list, so a null column, JSON null or an empty array leaves
            // the DTO's answers untouched.
            String answersJsonString = CursorUtils.getString(cursor, "answers_json");
            if (answersJsonString != null) {
                Type answerDtoListType = new TypeToken<List<AnswerDto>>(){}.getType();
                ArrayList<AnswerDto> answers = gson.fromJson(answersJsonString, answerDtoListType);
                if (answers != null && answers.size() > 0) {
                    newsFeed.setAnswers(answers);
                }
            }
            return newsFeed;
        }
        return null;
    }

    /**
     * Reads the current row without a null check; mapNewsFeed uses it for the social block of a
     * news feed row.
     */
    public SocialDto mapSocial(Cursor cursor) {
        SocialDto socialDto = new SocialDto();
        socialDto.setLikeAllowed(CursorUtils.getBoolean(cursor, "like_allowed"));
        socialDto.setLiked(CursorUtils.getBoolean(cursor, "liked"));
        socialDto.setIntShareAllowed(CursorUtils.getBoolean(cursor, "int_share_allowed"));
        socialDto.setExtShareAllowed(CursorUtils.getBoolean(cursor, "ext_share_allowed"));
        socialDto.setLikes(CursorUtils.getInt(cursor, "likes"));
        socialDto.setShareableId(CursorUtils.getLong(cursor, "shareable_id"));
        socialDto.setTwitterShareableContent(CursorUtils.getString(cursor, "twitter_shareable_content"));
        return socialDto;
    }

    /**
     * The type name selects the payload class. If the name is null or matches no PendingResultType
     * constant, valueOf throws, the catch keeps UNKNOWN, and json_object is not decoded, so the
     * result carries only id, create time and state.
     */
    public PendingResult mapPendingResult(Cursor cursor) {
        String typeString = CursorUtils.getString(cursor, "pending_result_type");
        PendingResultType type = PendingResultType.UNKNOWN;
        PendingResult pendingResult = new PendingResult();
        try {
            type = PendingResultType.valueOf(typeString);
        } catch (Exception e) {
            e.getMessage();
        }
        pendingResult.setType(type);
        pendingResult.setId(CursorUtils.getLong(cursor, "_id"));
        pendingResult.setCreateTime(CursorUtils.getLong(cursor, "create_time"));
        pendingResult.setState(CursorUtils.getString(cursor, "state"));
        if (type != PendingResultType.UNKNOWN) {
            // getPendingResultClass supplies the class Gson decodes into, so each type has its own
            // payload class. The decoded object is cast to Serializable, so a payload that is not
            // Serializable throws ClassCastException here.
            pendingResult.setPendingResult((Serializable) gson.fromJson(CursorUtils.getString(cursor, "json_object"), type.getPendingResultClass()));
        }
        return pendingResult;
    }

    /**
     * Starts at the row the cursor is on rather than at the first row, so the caller has to
     * position the cursor on a valid row. It maps that row and each later one until moveToNext
     * returns false.
     */
    public List<PendingResult> mapPendingResultList(Cursor cursor) {
        List<PendingResult> resultList = new ArrayList<>();
        do {
            resultList.add(mapPendingResult(cursor));
        } while (cursor.moveToNext());
        return resultList;
    }

    /**
     * Most column names here are snake_case. In mapActiveSpinsByGoal it reads the same row as
     * mapSpinInfo, and the two share only the _id and status columns.
     */
    public RewardDto mapReward(Cursor cursor) {
        RewardDto rewardDto = new RewardDto();
        rewardDto.setId(CursorUtils.getLong(cursor, "_id"));
        rewardDto.setActualBalance(CursorUtils.getFloat(cursor, "actualBalance"));
        rewardDto.setAmount(CursorUtils.getInt(cursor, "amount"));
        rewardDto.setAwardedDate(new Date(CursorUtils.getLong(cursor, "awarded_date")));
        rewardDto.setBlocked(CursorUtils.getBoolean(cursor, "blocked"));
        rewardDto.setCardColor(CursorUtils.getString(cursor, "card_color"));
        rewardDto.setCurrency(CursorUtils.getString(cursor, "currency"));
        rewardDto.setImageUrl(CursorUtils.getString(cursor, "image_url"));
        rewardDto.setInfo(CursorUtils.getString(cursor, "info"));
        rewardDto.setLabel(CursorUtils.getString(cursor, "label"));
        rewardDto.setLabelColor(CursorUtils.getString(cursor, "label_color"));
        rewardDto.setProviderString(CursorUtils.getString(cursor, "provider"));
        rewardDto.setRedeemed(CursorUtils.getBoolean(cursor, "redeemed"));
        rewardDto.setRedemptionDate(new Date(CursorUtils.getLong(cursor, "redemption_date")));
        rewardDto.setRedemptionUrl(CursorUtils.getString(cursor, "redemption_url"));
        rewardDto.setRewardedDate(new Date(CursorUtils.getLong(cursor, "rewarded_date")));
        // rewardedFor is set only when html_text is non-null; otherwise it keeps whatever value a
        // new RewardDto starts with.
        String convertedHtmlText = CursorUtils.getString(cursor, "html_text");
        if (convertedHtmlText != null) {
            RewardInfoDto rewardInfoDto = new RewardInfoDto();
            rewardInfoDto.setHtmlText(convertedHtmlText);
            rewardDto.setRewardedFor(rewardInfoDto);
        }
        rewardDto.setSpinId(CursorUtils.getLong(cursor, "spin_id"));
        rewardDto.setStatusString(CursorUtils.getString(cursor, "status"));
        rewardDto.setTermsAndConditions(CursorUtils.getString(cursor, "terms_and_conditions"));
        rewardDto.setTitle(CursorUtils.getString(cursor, "title"));
        return rewardDto;
    }

    /**
     * Maps one attempt row; the attempt date, start time and end time columns hold epoch
     * milliseconds.
     */
    public final IxdaTixAttemptDto mapIxdaTixAttempt(Cursor cursor) {
        IxdaTixAttemptDto ixdaTixAttemptDto = new IxdaTixAttemptDto();
        ixdaTixAttemptDto.setDayNumber(CursorUtils.getInt(cursor, "day_number"));
        ixdaTixAttemptDto.setStatus(CursorUtils.getString(cursor, "status"));
        ixdaTixAttemptDto.setAttemptDate(new Date(CursorUtils.getLong(cursor, "attempt_date")));
        ixdaTixAttemptDto.setStartTime(new Date(CursorUtils.getLong(cursor, "start_time")));
        ixdaTixAttemptDto.setEndTime(new Date(CursorUtils.getLong(cursor, "end_time")));
        ixdaTixAttemptDto.setId(CursorUtils.getLong(cursor, "_id"));
        ixdaTixAttemptDto.setStepsTaken(CursorUtils.getInt(cursor, "steps_taken"));
        return ixdaTixAttemptDto;
    }

    /**
     * Like mapPendingResultList, it starts at the current row and runs to the last, so the caller
     * has to position the cursor first.
     */
    public ArrayList<IxdaTixAttemptDto> mapIxdaTixAttemptList(Cursor cursor) {
        ArrayList<IxdaTixAttemptDto> ixdaTixAttemptList = new ArrayList<>();
        do {
            ixdaTixAttemptList.add(mapIxdaTixAttempt(cursor));
        } while (cursor.moveToNext());
        return ixdaTixAttemptList;
    }

    /**
     * The cycle id is read from _id, and the successful_day_count and total_day_count columns fill
     * the two days-count fields.
     */
    public IxdaTixCycleDto mapIxdaTixCycle(Cursor cursor) {
        IxdaTixCycleDto ixdaTixCycleDto = new IxdaTixCycleDto();
        ixdaTixCycleDto.setSleepCycleId(CursorUtils.getLong(cursor, "_id"));
        ixdaTixCycleDto.setAccumulatedPoints(CursorUtils.getInt(cursor, "accumulated_points"));
        ixdaTixCycleDto.setTarget(CursorUtils.getInt(cursor, "target"));
        ixdaTixCycleDto.setStatus(CursorUtils.getString(cursor, "status"));
        ixdaTixCycleDto.setSuccessfulDaysCount(CursorUtils.getInt(cursor, "successful_day_count"));
        ixdaTixCycleDto.setTotalDaysCount(CursorUtils.getInt(cursor, "total_day_count"));
        ixdaTixCycleDto.setCurrentDayNumber(CursorUtils.getInt(cursor, "current_day_number"));
        ixdaTixCycleDto.setPassedNightsCount(CursorUtils.getInt(cursor, "passed_nights_count"));
        ixdaTixCycleDto.setPreviousYears(CursorUtils.getBoolean(cursor, "previous_program_years"));
        ixdaTixCycleDto.setOverpast(CursorUtils.getBoolean(cursor, "overpast"));
        ixdaTixCycleDto.setEndDate(new Date(CursorUtils.getLong(cursor, "end_date")));
        ixdaTixCycleDto.setStartDate(new Date(CursorUtils.getLong(cursor, "start_date")));
        return ixdaTixCycleDto;
    }

    /**
     * Starts at the current row and continues to the last; the caller has to position the cursor
     * first.
     */
    public List<IxdaTixCycleDto> mapIxdaTixCycleList(Cursor cursor) {
        List<IxdaTixCycleDto> ixdaTixCycleList = new ArrayList();
        do {
            ixdaTixCycleList.add(mapIxdaTixCycle(cursor));
        } while (cursor.moveToNext());
        return ixdaTixCycleList;
    }

    /**
     * Reads a subset of the attempt columns (day_number, status, attempt_date), so it can map the
     * same rows as mapIxdaTixAttempt; the progress date comes from attempt_date.
     */
    public final IxdaTixDailyProgressDto mapIxdaTixDailyProgress(Cursor cursor) {
        IxdaTixDailyProgressDto dailyProgressDto = new IxdaTixDailyProgressDto();
        dailyProgressDto.setDayNumber(CursorUtils.getInt(cursor, "day_number"));
        dailyProgressDto.setStatus(CursorUtils.getString(cursor, "status"));
        dailyProgressDto.setDate(new Date(CursorUtils.getLong(cursor, "attempt_date")));
        return dailyProgressDto;
    }

    /**
     * Starts at the current row, like the other list mappers that do not call moveToFirst, and
     * stops once moveToNext returns false.
     */
    public List<IxdaTixDailyProgressDto> mapIxdaTixDailyProgressList(Cursor cursor) {
        List<IxdaTixDailyProgressDto> dailyProgressList = new ArrayList<>();
        do {
            dailyProgressList.add(mapIxdaTixDailyProgress(cursor));
        } while (cursor.moveToNext());
        return dailyProgressList;
    }

    /**
     * Maps one goal without rewards. Unlike mapActiveGoalWithRewards, it reads the id from _id and
     * also reads date_in_future; goal_type is again an ordinal into ActiveGoalType.
     */
    public ActiveGoalDto mapActiveGoal(Cursor cursor) {
        if (cursor != null) {
            ActiveGoalDto activeGoal = new ActiveGoalDto();
            activeGoal.setDaysToNextGoal(CursorUtils.getInt(cursor, "days_to_next_goal"));
            activeGoal.setStartDateInFuture(CursorUtils.getBoolean(cursor, "date_in_future"));
            activeGoal.setEndMonitorDate(new Date(CursorUtils.getLong(cursor, "end_monitor_date")));
            activeGoal.setGoalStatus(CursorUtils.getString(cursor, "status"));
            activeGoal.setId(CursorUtils.getLong(cursor, "_id"));
            activeGoal.setGoalType(ActiveGoalDto.ActiveGoalType.values()[CursorUtils.getInt(cursor, "goal_type")]);
            activeGoal.setMax(CursorUtils.getInt(cursor, "max_target"));
            activeGoal.setCurrentValue(CursorUtils.getInt(cursor, "points_earned"));
            activeGoal.setStartEffectiveDate(new Date(CursorUtils.getLong(cursor, "start_date")));
            activeGoal.setEndEffectiveDate(new Date(CursorUtils.getLong(cursor, "end_date")));
            return activeGoal;
        }
        return null;
    }

    /**
     * isImportedTable picks which column names to read. True reads plain "status" and
     * "max_target"; false reads the status column under the name MelvoZoTable qualifies,
     * plus "target". A null cursor returns null.
     */
    public ActiveRewardDto mapActiveReward(Cursor cursor, boolean isImportedTable) {
        ActiveRewardDto reward = null;
        if (cursor != null) {
            reward = new ActiveRewardDto();
            reward.setCode(CursorUtils.getString(cursor, "code"));
            reward.setName(CursorUtils.getString(cursor, "name"));
            if (isImportedTable) {
                // status holds a DpmStatus ordinal that is turned back into the constant's name;
                // for example, 0 becomes the first constant's name.
                reward.setStatus(DpmStatus.values()[CursorUtils.getInt(cursor, "status")].name());
                reward.setTarget(CursorUtils.getInt(cursor, "max_target"));
            } else {
                // The status column name is passed through MelvoZoTable's qualifyColumn before the
                // lookup, and the value is still a DpmStatus ordinal.
                reward.setStatus(DpmStatus.values()[CursorUtils.getInt(cursor, MelvoZoTable.getInstance().qualifyColumn("status"))].name());
                reward.setTarget(CursorUtils.getInt(cursor, "target"));
            }
        }
        return reward;
    }
}
