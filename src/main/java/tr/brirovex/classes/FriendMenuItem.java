package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A row of a settings menu: type "1" rows open the screen that prep names, type "2" rows switch the setting named by toggle, on when value is "1".
 */
public class FriendMenuItem implements Serializable {
    private String name;
    private String badge;
    private String image;
    private String type;
    private String toggle;
    private String value;
    private String prep;

    public FriendMenuItem(String name, String badge, String image, String type, String toggle, String value, String prep) {
        this.name = name;
        this.badge = badge;
        this.image = image;
        this.type = type;
        this.toggle = toggle;
        this.value = value;
        this.prep = prep;
    }

    public String getName() {
        return name;
    }

    public String getBadge() {
        return badge;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getToggle() {
        return toggle;
    }

    public String getValue() {
        return value;
    }

    public String getPrep() {
        return prep;
    }
}
