package com.dalsanor.urbanairship;

/**
 * Identifications of application notifications.
 */
public enum NotificationType {

    EarnedSpin(74125),
    ExpiringSpin(74124),
    InstantReward(74123),
    StatusAchieved(74121),
    NewsFeed(74120),
    Default(74126);

    /**
     * Each type posts under its own fixed id, so one type's notification does not replace
     * another's.
     */
    public final int mNotificationId;

    /**
     * Initiate new {@link NotificationType} instance
     *
     * @param id int number of identification
     */
    NotificationType(int id) {
        mNotificationId = id;
    }

    /**
     * Get the notification identification
     *
     * @return notification identification
     */
    public int getNotificationId() {
        return mNotificationId;
    }
}
