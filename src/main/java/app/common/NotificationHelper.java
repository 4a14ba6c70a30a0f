/*
 * Builds and posts notifications that open the launcher activity when tapped, creates their
 * channel, and provides a lazily created shared instance that holds the system
 * NotificationManager. registerAndRefresh marks callback classes in ClassRegistry, then tells the
 * current activity to refresh. On API 26 and later the channel has to exist before
 * showNotification posts, because the builder refers to it by the same id.
 */
package app.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import app.preferences.ApplicationPreferences;
import com.dalsanor.Application;
import com.dalsanor.ApplicationLauncherActivity;
import com.dalsanor.vitalitytoday.R;
import com.urbanairship.UAirship;

import java.util.ArrayList;

import c.k.w.callbacks.CompletionCallback;

public class NotificationHelper {
    
    public static volatile NotificationHelper instance;
    public final NotificationManager notificationManager = (NotificationManager) Application.getAppContext()
            .getSystemService(Context.NOTIFICATION_SERVICE);
    
    /**
     * The request code is the current time in milliseconds cut to an int, so calls made in
     * different milliseconds get separate PendingIntents; a matching earlier one is updated in
     * place because of FLAG_UPDATE_CURRENT.
     */
    public static PendingIntent createLaunchPendingIntent() {
        Intent launchIntent = NotificationHelper.buildLaunchIntent(
                UAirship.getApplicationContext());
        PendingIntent launchPendingIntent = PendingIntent
                .getActivity(UAirship.getApplicationContext(), (int) System.currentTimeMillis(),
                        launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return launchPendingIntent;
    }
    
    /**
     * The volatile field is read once into a local; only if it is null is the lock taken and the
     * field checked again, so concurrent first callers create a single instance.
     */
    public static NotificationHelper getInstance() {
        NotificationHelper localInstance = instance;
        if (localInstance == null) {
            synchronized (NotificationHelper.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new NotificationHelper();
                }
            }
        }
        return localInstance;
    }
    
    public void cancelNotification(int notificationID) {
        
        notificationManager.cancel(notificationID);
    }
    
    public void showNotification(String alertText, int notificationSend) {
        
        Context context = Application.getAppContext();
        
        Intent launchIntent = buildLaunchIntent(context);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent,
                PendingIntent.FLAG_ONE_SHOT);
        
        
        Notification notification = new NotificationCompat.Builder(context, "com.dalsanor.vitalitytoday2")
                .setContentTitle(context.getString(R.string.app_launcher_name))
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(alertText))
                .setContentText(alertText)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(contentIntent)
                .build();
        // FLAG_NO_CLEAR keeps a clear-all action from removing the notification, while auto cancel
        // still removes it when tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // The notification is always built but posted only when the preference allows;
        // notificationSend is its id, so a later post with the same id replaces it and
        // cancelNotification with that id removes it.
        if (ApplicationPreferences.isNotificationShown()) {
            notificationManager.notify(notificationSend, notification);
        }
        
        
    }
    
    public void createNotificationChannel() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = Html.fromHtml(Application.getAppContext().getString(R.string.app_name_styled));
            // On API 26 and later the channel's importance, not the builder's defaults, decides
            // sound; low importance plays none.
            int importance = NotificationManager.IMPORTANCE_LOW;
            
            NotificationChannel channel = new NotificationChannel("com.dalsanor.vitalitytoday2", name, importance);
            // Register the channel with the system
            notificationManager.createNotificationChannel(channel);
        }
    }
    
    public static Intent buildLaunchIntent(Context context) {
        Intent launchIntent = new Intent(context, ApplicationLauncherActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return launchIntent;
    }
    
    public static void registerAndRefresh(ArrayList<Class<? extends CompletionCallback>> refresters) {
        
        FragmentActivity activity = Application.getCurrentActivity();
        ClassRegistry classRegistry = ClassRegistry.getInstance();
        for (Class<? extends CompletionCallback> item : refresters) {
            classRegistry.register(item);
        }
        
        // Only an activity that implements CompletionCallback gets onDone; the classes are
        // registered either way, even when there is no current activity.
        if (activity instanceof CompletionCallback) {
            ((CompletionCallback) activity).onDone();
        }
    }
}
