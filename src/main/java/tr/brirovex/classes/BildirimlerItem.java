/*
 * Stores five text fields of a notification exactly as passed in. Only id, title, text and date
 * have getters, so image is kept but has no accessor here.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A notification.
 */
public class BildirimlerItem implements Serializable {
    private String id;
    private String title;
    private String text;
    /**
     * The date is kept as text and is not parsed.
     */
    private String date;
    private String image;

    public BildirimlerItem(String id, String title, String text, String date, String image) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.date = date;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }
}
