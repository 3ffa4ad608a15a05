/*
 * Holds eight text fields of a chat-list row. The constructor sets them once and matching getters
 * read them, with no setters.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A friend in the chat list with the last message.
 */
public class ChatFriendItem implements Serializable {
    private String id;
    private String name;
    private String message;
    private String image;
    private String city;
    private String date;
    /**
     * badge is kept as text, not as a number, so a numeric check needs a parse.
     */
    private String badge;
    /**
     * status is stored as given. Its meaning is left to the callers that compare it.
     */
    private String status;

    public ChatFriendItem(String id, String name, String message, String image, String city, String date, String badge, String status) {
        this.id = id;
        this.name = name;
        this.message = message;
        this.image = image;
        this.city = city;
        this.date = date;
        this.badge = badge;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }

    public String getCity() {
        return city;
    }

    public String getDate() {
        return date;
    }

    public String getBadge() {
        return badge;
    }

    public String getStatus() {
        return status;
    }
}
