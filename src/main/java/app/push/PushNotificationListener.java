/*
 * Handles incoming Airship pushes. The bundle's type field is parsed into a NotificationType, and
 * the push is dropped if that type's feature check fails. Otherwise it is counted in analytics,
 * then either shown inside the running app or posted as a system notification. In-app display
 * opens a type-specific NotificationDialog on the home activity; on other activities, non-default
 * types are only stored as a pending message in preferences. The system path posts the
 * notification when the preference allows, then does per-type work: a reload broadcast, or
 * registering fragment classes.
 */
package app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import app.melvozo.MelvoZoLandingFragment;
import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.common.ClassRegistry;
import app.common.NotificationHelper;
import app.common.ProfileSession;
import app.dialogs.NotificationDialog;
import app.fullimage.HomeFragment;
import app.preferences.ApplicationPreferences;
import app.vitality.wheel.progress.InstantRewardsFragment;
import app.vitality.wheel.progress.WheelDashboardFragment;

import com.dalsanor.Application;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.ui.activity.ActivityHome;
import com.dalsanor.ui.fragments.melvozo.MelvoZoGoalDetailsFragment;
import com.dalsanor.urbanairship.NotificationType;
import com.dalsanor.vitalitytoday.R;
import com.urbanairship.push.PushListener;
import com.urbanairship.push.PushMessage;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class PushNotificationListener implements PushListener {

    /**
     * The check used for any type with no entry in TYPE_CHECKS.
     */
    public static final BooleanSupplier ALWAYS_TRUE = () -> true;

    /**
     * Spin pushes pass only when a profile is loaded and its features enable wheels; with no
     * profile they are dropped.
     */
    public static final BooleanSupplier WHEELS_ENABLED = () -> {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        return profile != null && profile.getFeatures().isVitalityWheels();
    };

    public static final Map<NotificationType, BooleanSupplier> TYPE_CHECKS =
            new EnumMap<>(NotificationType.class);

    static {
        TYPE_CHECKS.put(NotificationType.EarnedSpin, WHEELS_ENABLED);
        TYPE_CHECKS.put(NotificationType.ExpiringSpin, WHEELS_ENABLED);
    }

    public static boolean isTypeEnabled(NotificationType type) {
        // Types missing from TYPE_CHECKS always pass. For example, InstantReward uses ALWAYS_TRUE,
        // while EarnedSpin consults WHEELS_ENABLED.
        return TYPE_CHECKS.getOrDefault(type, ALWAYS_TRUE).getAsBoolean();
    }

    @Override
    public void onPushReceived(PushMessage message, boolean notificationPosted) {
        handleMessage(Application.getAppContext(), message, notificationPosted);
    }

    public void handleMessage(@NonNull Context context, @NonNull PushMessage message, boolean notificationPosted) {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // Holds the profile's token, or null when no profile is loaded; routeMessage sends the
        // null case to the system notification path.
        String entityNumber = profile != null ? profile.getToken() : null;
        // A missing or unrecognised type string becomes Default through parseType.
        NotificationType type = parseType(message.getPushBundle().getString("type"));

        if (!isTypeEnabled(type)) {
            return;
        }

        routeMessage(context, message, entityNumber, type);
    }

    public final void showInAppNotification(Context context, PushMessage message, NotificationType type) {
        // Off the home activity, any non-default type is only stored as pending, with no dialog.
        // Default reaches the switch from any activity.
        if (!(Application.getCurrentActivity() instanceof ActivityHome) && type != NotificationType.Default) {
            trackNotification(message, type);
        } else {
            // Default and NewsFeed still go to the system notification path, while spin, reward
            // and status types open a dialog on the current activity. Types not named here do
            // nothing.
            switch (type) {
                case Default:
                    showNotification(context, message, type);
                    break;
                case EarnedSpin:
                case ExpiringSpin:
                    // Both spin types share one dialog factory, which receives the type.
                    NotificationDialog.newSpinInstance(message.getAlert(), context, type).show(Application.getCurrentActivity().getSupportFragmentManager(), NotificationDialog.class.getCanonicalName());
                    break;
                case InstantReward:
                    NotificationDialog.newRewardInstance(message.getAlert(), context).show(Application.getCurrentActivity().getSupportFragmentManager(), NotificationDialog.class.getCanonicalName());
                    break;
                case StatusAchieved:
                    NotificationDialog.newStatusInstance(message.getAlert(), context).show(Application.getCurrentActivity().getSupportFragmentManager(), NotificationDialog.class.getCanonicalName());
                    break;
                case NewsFeed:
                    showNotification(context, message, type);
                    break;
            }
        }
    }

    public final void routeMessage(Context context, PushMessage message, String entityNumber, NotificationType type) {
        // Every push that passed the type check is counted here, before deciding how to show it.
        AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().pushReceived(type.toString()));
        // The in-app path needs a current, non-finishing activity and a profile token; anything
        // else posts a system notification.
        if (Application.getCurrentActivity() != null && !Application.getCurrentActivity().isFinishing() && entityNumber != null) {
            showInAppNotification(context, message, type);
        } else {
            showNotification(context, message, type);
        }
    }

    public final void showNotification(Context context, PushMessage message, NotificationType type) {
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, NotificationHelper.buildLaunchIntent(context), PendingIntent.FLAG_ONE_SHOT);

        // Falls back to the app launcher name when the push title is null or empty.
        String notificationTitle = StringUtils.isEmpty(message.getTitle()) ? context.getString(R.string.app_launcher_name) : message.getTitle();
        Notification notification = new NotificationCompat.Builder(context, "com.dalsanor.vitalitytoday2")
                .setContentTitle(notificationTitle)
                .setContentText(message.getAlert())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setSmallIcon(R.drawable.ic_stat_logo)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(contentIntent)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Pending data is stored only when a profile is loaded, and trackNotification also skips
        // Default.
        if (ProfileSession.getInstance().getProfile() != null) {
            trackNotification(message, type);
        }
        // Posting depends on the stored preference, but the per-type work below runs either way.
        if (ApplicationPreferences.isNotificationShown()) {
            // Posting with an id already in use replaces the earlier notification that has that
            // id.
            notificationManager.notify(type.getNotificationId(), notification);
        }
        switch (type) {
            case Default:
                // Default sends a reload broadcast instead of registering classes.
                context.sendBroadcast(new Intent("com.dalsanor.vitalitytoday.NOTIFICATION_RECEIVED").putExtra("notification", "reload"));
                break;
            case EarnedSpin:
            case ExpiringSpin:
                ClassRegistry.getInstance().register(WheelDashboardFragment.class);
                break;
            case InstantReward:
                ClassRegistry.getInstance().register(InstantRewardsFragment.class);
                break;
            case StatusAchieved:
                ClassRegistry.getInstance().register(HomeFragment.class);
                break;
            case NewsFeed:
                // NewsFeed registers three screens at once through
                // NotificationHelper.registerAndRefresh.
                ArrayList fragmentsToRegister = new ArrayList<>();
                fragmentsToRegister.add(HomeFragment.class);
                fragmentsToRegister.add(MelvoZoLandingFragment.class);
                fragmentsToRegister.add(MelvoZoGoalDetailsFragment.class);
                NotificationHelper.registerAndRefresh(fragmentsToRegister);
                break;
        }
    }

    public final void trackNotification(PushMessage message, NotificationType type) {
        if (type != NotificationType.Default) {
            // There is only one slot, so a newer non-default push overwrites the stored message
            // and type.
            ApplicationPreferences.pendingNotificationMessage.setValue(message.getAlert());
            ApplicationPreferences.pendingNotificationType.setValue(type.toString());
        }
    }

    public final NotificationType parseType(String notificationType) {

        try {
            // valueOf matches enum names exactly and case-sensitively. Null throws
            // NullPointerException and unknown text throws IllegalArgumentException; both are
            // caught, so the result is Default.
            return NotificationType.valueOf(notificationType);
        } catch (Exception e) {
            return NotificationType.Default;
        }
    }

}
