/*
 * Stores the type, date, text and id of a chat message as strings. Each has a getter, and none has
 * a setter.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A chat message: type "0" is a date header, "1" and "2" the two sides.
 */
public class MessageItem implements Serializable {
    /**
     * Compare type as text, such as "0", not as a number.
     */
    private String type;
    private String date;
    private String text;
    private String id;

    public MessageItem(String type, String date, String text, String id) {
        this.type = type;
        this.date = date;
        this.text = text;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }
}
