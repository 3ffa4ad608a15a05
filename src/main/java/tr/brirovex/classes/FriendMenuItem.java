package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A row of a settings menu: prep names its destination, type "1" rows are switches whose value is "1" when on.
 */
public class FriendMenuItem implements Serializable {
    private String id;
    private String name;
    private String image;
    private String type;
    private String prep;
    private String value;
    private String badge;
    private String toggle;

    public FriendMenuItem(String id, String name, String image, String type, String prep, String value, String badge) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.type = type;
        this.prep = prep;
        this.value = value;
        this.badge = badge;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getPrep() {
        return prep;
    }

    public String getValue() {
        return value;
    }

    public String getBadge() {
        return badge;
    }

    public String getToggle() {
        return toggle;
    }
}
