package com.dalsanor.dto.notifications;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Entity for holding together notification data/info (ids of notifications with markers like deleted/read/unread)
 */
public class NotificationRequestData implements Serializable {
    public static final String TAG = "NotificationRequestData";
    /**
     * Holds one group per MessageType at the index of its ordinal. Replacing or reordering this
     * public list breaks getMessageGroup.
     */
    public List<MessageGroupRequestData> messageGroups = new ArrayList<>(MessageGroupRequestData.MessageType.values().length);

    public NotificationRequestData() {
        //initialize all notification groups as separate items in the list under indexes matching the message type enum ordinal value
        for (MessageGroupRequestData.MessageType messageType : MessageGroupRequestData.MessageType.values()) {
            MessageGroupRequestData messageGroup = new MessageGroupRequestData(messageType);
            // Adding at the ordinal works only because values() iterates in ordinal order, so each
            // index equals the current size. Any other order throws IndexOutOfBoundsException.
            messageGroups.add(messageType.ordinal(), messageGroup);
        }
    }

    public static NotificationRequestData constructMessageGroups() {
        return new NotificationRequestData();
    }

    /**
     * Concatenates the groups in enum order and keeps duplicates. The result is a fresh list, and
     * a group with a null list throws NullPointerException.
     */
    public List<Long> getDeletedNotificationIds() {
        List<Long> deletedNotifications = new ArrayList<>();
        for (MessageGroupRequestData.MessageType messageType : MessageGroupRequestData.MessageType.values()) {
            final List<Long> deleted = getMessageGroup(messageType).getMarkAsDeleted();
            deletedNotifications.addAll(deleted);
        }

        return deletedNotifications;
    }

    /**
     * Returns specific group of messages by message type
     *
     * @param messageType - message type like {@link MessageGroupRequestData.MessageType#BROADCAST}, {@link MessageGroupRequestData.MessageType#BANNER}, {@link MessageGroupRequestData.MessageType#NEWS_FEED} or {@link MessageGroupRequestData.MessageType#PERSONAL}
     * @return all messages (within specific message type) supposed to be updated with some markers like deleted/read/unread
     */
    public MessageGroupRequestData getMessageGroup(MessageGroupRequestData.MessageType messageType) {
        // Throws IndexOutOfBoundsException if messageGroups no longer has an entry at this
        // ordinal, and NullPointerException for a null type.
        return messageGroups.get(messageType.ordinal());
    }

    public List<Long> getReadNotificationIds() {
        List<Long> readNotifications = new ArrayList<>();
        for (MessageGroupRequestData.MessageType messageType : MessageGroupRequestData.MessageType.values()) {
            final List<Long> markAsRead = getMessageGroup(messageType).getMarkAsRead();
            readNotifications.addAll(markAsRead);
        }
        return readNotifications;
    }

    public List<Long> getUnreadNotificationsIds() {
        List<Long> unreadNotifications = new ArrayList<>();
        for (MessageGroupRequestData.MessageType individualMessageCategory : MessageGroupRequestData.MessageType.values()) {
            final List<Long> markAsUnread = getMessageGroup(individualMessageCategory).getMarkAsUnread();
            unreadNotifications.addAll(markAsUnread);
        }
        return unreadNotifications;
    }
}
