/*
 * Builds the app's analytics events for AnalyticsDispatcher. Each method gets an event from the
 * inherited obtainEvent, sets a category and a fixed name, sometimes adds a label, and returns it.
 * Most categories come from the constants here; some methods take the category from the caller.
 * Events are meant to be dispatched once, since the dispatcher releases them to the factory's pool
 * after tracking.
 */
package app.analytics;

import android.util.DisplayMetrics;

import analytics.event.AnalyticsEvent;
import analytics.event.AnalyticsEventFactory;

import com.dalsanor.Application;

/**
 * Analytics event factory.
 * <p>
 * {@link AnalyticsEvent} could be used in order to wrap analytics event
 * across various analytics services.
 * </p>
 */
public class AnalyticsEvents extends AnalyticsEventFactory {

    //Event categories
    public final static String GYM_SESSION = "GYM_SESSION";
    /**
     * Category values equal their constant names and are sent as these exact strings, so renaming
     * a value changes what backends record.
     */
    public final static String LOG_EVENT = "LOG_EVENT";
    public final static String REWARDS = "REWARDS";
    public final static String FEEDBACK = "FEEDBACK";
    public final static String UPSELL = "UPSELL";
    public final static String DEVICE_CONFIGURATION = "DEVICE_CONFIGURATION";


    /**
     * Created eagerly; getInstance returns this same object every time.
     */
    public static final AnalyticsEvents instance = new AnalyticsEvents();

    public static AnalyticsEvents getInstance() {
        return instance;
    }


    /**
     * The four location-explanation popup events share the GYM_SESSION category and differ only in
     * name.
     */
    public AnalyticsEvent locationExplanationDoNotShowSelected(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(GYM_SESSION);
        event.setName("LOCATION_SERVICES_EXPLANATION_POPUP_DO_NOT_SHOW_AGAIN_SELECTED");
        return event;
    }

    public AnalyticsEvent locationExplanationCanceled(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(GYM_SESSION);
        event.setName("LOCATION_SERVICES_EXPLANATION_POPUP_CANCELED");
        return event;
    }

    public AnalyticsEvent locationExplanationContinued(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(GYM_SESSION);
        event.setName("LOCATION_SERVICES_EXPLANATION_POPUP_CONTINUED");
        return event;
    }

    public AnalyticsEvent locationExplanationOpened(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(GYM_SESSION);
        event.setName("LOCATION_SERVICES_EXPLANATION_POPUP_OPENED");
        return event;
    }

    /**
     * The two location-settings suggestion events are also filed under GYM_SESSION rather than a
     * category of their own.
     */
    public AnalyticsEvent locationSuggestionHidden(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(GYM_SESSION);
        event.setName("LOCATION_SETTINGS_SUGGESTION_HIDDEN");
        return event;
    }

    public AnalyticsEvent locationSuggestionSelected(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(GYM_SESSION);
        event.setName("LOCATION_SETTINGS_SUGGESTION_SELECTED");
        return event;
    }

    /**
     * Submitting a logged event goes under LOG_EVENT, the same category as logEventExited further
     * down.
     */
    public AnalyticsEvent eventSubmitClicked(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(LOG_EVENT);
        event.setName("EVENT_SUBMIT_BUTTON_CLICKED");
        return event;
    }

    /**
     * The rating-flow events share the FEEDBACK category; each button or popup state gets its own
     * fixed name.
     */
    public AnalyticsEvent rateHappy(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(FEEDBACK);
        event.setName("RATE_HAPPY");
        return event;
    }

    public AnalyticsEvent rateNoThanks(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(FEEDBACK);
        event.setName("RATE_NO_THANKS");
        return event;
    }

    /**
     * Name says "RATE_NOW_IN_APP_STORE", not the method's wording, so backends see that string.
     */
    public AnalyticsEvent rateAppStoreButtonClicked(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(FEEDBACK);
        event.setName("RATE_NOW_IN_APP_STORE_BUTTON_CLICKED");
        return event;
    }

    public AnalyticsEvent rateAppStorePopupOpened(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(FEEDBACK);
        event.setName("RATE_NOW_IN_APP_STORE_POPUP_OPENED");
        return event;
    }

    public AnalyticsEvent rateRemindLater(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(FEEDBACK);
        event.setName("RATE_REMIND_ME_LATER");
        return event;
    }

    public AnalyticsEvent rateUnhappy(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(FEEDBACK);
        event.setName("RATE_UNHAPPY");
        return event;
    }

    /**
     * The resubmit popup's four events go under GYM_SESSION and are told apart only by name.
     */
    public AnalyticsEvent gymResubmitClicked(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(GYM_SESSION);
        event.setName("RESUBMIT_BUTTON_CLICKED");
        return event;
    }

    public AnalyticsEvent gymResubmitCancelClicked(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(GYM_SESSION);
        event.setName("RESUBMIT_CANCEL_BUTTON_CLICKED");
        return event;
    }

    public AnalyticsEvent gymResubmitClearClicked(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(GYM_SESSION);
        event.setName("RESUBMIT_CLEAR_BUTTON_CLICKED");
        return event;
    }

    public AnalyticsEvent gymResubmitPopupOpened(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(GYM_SESSION);
        event.setName("RESUBMIT_POPUP_OPENED");
        return event;
    }

    /**
     * The category is whatever the caller passes, e.g. REWARDS; it is not checked, so an unknown
     * or null value reaches setCategory unchanged.
     */
    public AnalyticsEvent rewardDisplayed(String category){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(category);
        event.setName("REWARD_DISPLAYED_TO_USER");
        return event;
    }

    public AnalyticsEvent giftCardSelectClicked(String category){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(category);
        event.setName("SELECT_GIFT_CARD_CLICKED");
        return event;
    }

    /**
     * Like the other caller-category methods, the three VHR_NOT_COMPLETED events leave the choice
     * of category to the screen that fires them.
     */
    public AnalyticsEvent vhrNotCompletedGoTo(String category){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(category);
        event.setName("VHR_NOT_COMPLETED_POPUP_GO_TO");
        return event;
    }

    public AnalyticsEvent vhrNotCompletedNoThanks(String category){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(category);
        event.setName("VHR_NOT_COMPLETED_POPUP_NO_THANKS");
        return event;
    }

    public AnalyticsEvent vhrNotCompletedOpened(String category){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(category);
        event.setName("VHR_NOT_COMPLETED_POPUP_OPENED");
        return event;
    }

    /**
     * Display metrics are read from the application context at call time, so the label reflects
     * the current configuration.
     */
    public AnalyticsEvent deviceResolution(){
        DisplayMetrics metrics = Application.getAppContext().getResources().getDisplayMetrics();
        AnalyticsEvent event = obtainEvent();
        event.setCategory(DEVICE_CONFIGURATION);
        event.setName("DEVICE_RESOLUTION_BUCKET");
        // The label is the density factor as text, e.g. a density of 2.0 gives the label "2.0".
        event.setLabel(String.valueOf(metrics.density));
        return event;
    }

    /**
     * The wheel, spin and history events are all REWARDS events with no label.
     */
    public AnalyticsEvent vitalityWheelClicked(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(REWARDS);
        event.setName("VITALITY_WHEEL_CLICKED");
        return event;
    }

    public AnalyticsEvent rewardsSpinNowClicked(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(REWARDS);
        event.setName("SPIN_NOW_CLICKED");
        return event;
    }

    public AnalyticsEvent rewardsHistoryClicked(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(REWARDS);
        event.setName("REWARDS_HISTORY_BUTTON_CLICKED");
        return event;
    }

    public AnalyticsEvent swapRewardsSelected(String category, String fromReward, String toReward){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(category);
        event.setName("SWAP_SELECTED_REWARDS");
        // For fromReward "A" and toReward "B" the label is "A->B"; string concatenation turns a
        // null side into "null", e.g. "null->B".
        event.setLabel(fromReward + "->" + toReward);
        return event;
    }

    /**
     * This is also the event that trackWorkoutStart sends when a gym workout begins.
     */
    public AnalyticsEvent gymWorkoutTimerStarted(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(GYM_SESSION);
        event.setName("GYM_WORKOUT_TIMER_STARTED");
        return event;
    }

    public AnalyticsEvent melvoZoButtonClicked(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(REWARDS);
        // The name sent is ACTIVE_REWARDS_BUTTON_CLICKED and does not follow the method name.
        event.setName("ACTIVE_REWARDS_BUTTON_CLICKED");
        return event;
    }

    public AnalyticsEvent gymSelected(String gymId){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(GYM_SESSION);
        event.setName("GYM_SELECTED");
        // The gym id travels in the label, so one event name covers every gym.
        event.setLabel(gymId);
        return event;
    }

    public AnalyticsEvent gymWorkoutStopped(String type){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(GYM_SESSION);
        event.setName("GYM_WORKOUT_STOPPED");
        // The label carries the caller's stop type; any string is accepted as given.
        event.setLabel(type);
        return event;
    }

    /**
     * The feedback popup and rate popup each get an opened and a closed event under FEEDBACK.
     */
    public AnalyticsEvent feedbackPopupOpened(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(FEEDBACK);
        event.setName("FEEDBACK_POPUP_OPENED");
        return event;
    }

    public AnalyticsEvent feedbackPopupClosed(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(FEEDBACK);
        event.setName("FEEDBACK_POPUP_CLOSED");
        return event;
    }

    public AnalyticsEvent ratePopupOpened(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(FEEDBACK);
        event.setName("RATE_POPUP_OPENED");
        return event;
    }

    public AnalyticsEvent ratePopupClosed(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(FEEDBACK);
        event.setName("RATE_POPUP_CLOSED");
        return event;
    }

    public AnalyticsEvent instantRewardsBannerClicked(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(REWARDS);
        event.setName("INSTANT_REWARDS_BANNER_CLICKED");
        return event;
    }

    /**
     * The three upsell events differ only in where the click happened: home banner, rewards or
     * widget.
     */
    public AnalyticsEvent upsellHomeBannerClicked(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(UPSELL);
        event.setName("UPSELL_HOME_BANNER_CLICKED");
        return event;
    }

    public AnalyticsEvent upsellRewardsClicked(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(UPSELL);
        event.setName("UPSELL_REWARDS_CLICKED");
        return event;
    }

    public AnalyticsEvent upsellWidgetClicked(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(UPSELL);
        event.setName("UPSELL_WIDGET_CLICKED");
        return event;
    }

    /**
     * These categories are declared after the methods above and are used only by the methods
     * below.
     */
    public final static String SCREEN = "SCREEN";
    public final static String NAVIGATION = "NAVIGATION";
    public final static String NOTIFICATIONS = "NOTIFICATIONS";

    /**
     * A screen shown; the name is the screen's analytics name, e.g. "SPLASH".
     */
    public AnalyticsEvent createScreenEvent(String screenName){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(SCREEN);
        // Each screen becomes its own event name under SCREEN, so the caller's string must be
        // stable across releases.
        event.setName(screenName);
        return event;
    }

    /**
     * An event of the given category and name, both supplied by the caller.
     */
    public AnalyticsEvent categoryEvent(String category, String name){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(category);
        // Neither value is checked, so this can produce any pair, including ones that duplicate
        // the named methods above.
        event.setName(name);
        return event;
    }

    public AnalyticsEvent logEventExited(){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(LOG_EVENT);
        event.setName("LOG_EVENT_EXITED");
        return event;
    }

    /**
     * The label names the menu, e.g. "MORE_NAVIGATION".
     */
    public AnalyticsEvent menuOpened(String menu){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(NAVIGATION);
        event.setName("MENU_OPENED");
        // The menu name is the only thing telling MENU_OPENED events apart.
        event.setLabel(menu);
        return event;
    }

    /**
     * The label of the three notification events is the notification type.
     */
    public AnalyticsEvent notificationReceived(String type){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(NOTIFICATIONS);
        event.setName("NOTIFICATION_RECEIVED");
        event.setLabel(type);
        return event;
    }

    public AnalyticsEvent notificationSelected(String type){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(NOTIFICATIONS);
        event.setName("NOTIFICATION_SELECTED");
        event.setLabel(type);
        return event;
    }

    /**
     * Unlike the two NOTIFICATION_ events, this one is named PUSH_RECEIVED, although it uses the
     * same category and the same kind of label.
     */
    public AnalyticsEvent pushReceived(String type){
        AnalyticsEvent event = obtainEvent();
        event.setCategory(NOTIFICATIONS);
        event.setName("PUSH_RECEIVED");
        event.setLabel(type);
        return event;
    }
}
