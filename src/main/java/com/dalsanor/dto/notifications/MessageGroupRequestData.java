package com.dalsanor.dto.notifications;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Entity for holding together message group data/info including ids of messages which contained in this group with according markers
 */
public class MessageGroupRequestData implements Serializable {
    public final List<Long> markAsRead;
    public final List<Long> markAsUnread;
    public final List<Long> markAsDeleted;
    public MessageType type;

    public enum MessageType {NEWS_FEED, PERSONAL, BROADCAST, BANNER}

    /**
     * Leaves type null until setType is called.
     */
    public MessageGroupRequestData() {
        this.markAsRead = new ArrayList<>();
        this.markAsUnread = new ArrayList<>();
        this.markAsDeleted = new ArrayList<>();
    }

    /**
     * Stores the given lists as they are, not copies. A null list makes the matching add method a
     * silent no-op.
     */
    public MessageGroupRequestData(List<Long> markAsRead, List<Long> markAsUnread, List<Long> markAsDeleted, MessageType type) {
        this.markAsRead = markAsRead;
        this.markAsUnread = markAsUnread;
        this.markAsDeleted = markAsDeleted;
        this.type = type;
    }

    public MessageGroupRequestData(MessageType type) {
        this.markAsRead = new ArrayList<>();
        this.markAsUnread = new ArrayList<>();
        this.markAsDeleted = new ArrayList<>();
        this.type = type;
    }

    /**
     * Returns this so calls can be chained. A duplicate id is added again, not ignored.
     */
    public MessageGroupRequestData addDeleted(long message) {
        if (markAsDeleted != null) {
            markAsDeleted.add(message);
        }
        return this;
    }

    /**
     * Takes a boxed Long, unlike addDeleted and addUnread, so a null id can be added.
     */
    public MessageGroupRequestData addRead(Long message) {
        if (markAsRead != null) {
            markAsRead.add(message);
        }
        return this;
    }

    public MessageGroupRequestData addUnread(long message) {
        if (markAsUnread != null) {
            markAsUnread.add(message);
        }
        return this;
    }

    public List<Long> getMarkAsDeleted() {
        return markAsDeleted;
    }

    public List<Long> getMarkAsRead() {
        return markAsRead;
    }

    public List<Long> getMarkAsUnread() {
        return markAsUnread;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }
}
