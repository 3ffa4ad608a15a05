/*
 * Holds eight text fields of a menu entry, all set once by the constructor. Seven have getters,
 * and id is stored without one.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * An entry of the sliding menu: prep names its destination, accountable "1" asks for a logged-in user.
 */
public class SlideMenuItem implements Serializable {
    private String id;
    private String title;
    private String image;
    private String prep;
    /**
     * accountable is text, so it is compared as a string such as "1", not as a boolean.
     */
    private String accountable;
    private String message;
    private String prom;
    /**
     * badge stays as text and is not converted to a number.
     */
    private String badge;

    public SlideMenuItem(String id, String title, String image, String prep, String accountable, String message, String prom, String badge) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.prep = prep;
        this.accountable = accountable;
        this.message = message;
        this.prom = prom;
        this.badge = badge;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPrep() {
        return prep;
    }

    public String getAccountable() {
        return accountable;
    }

    public String getMessage() {
        return message;
    }

    public String getProm() {
        return prom;
    }

    public String getBadge() {
        return badge;
    }
}
