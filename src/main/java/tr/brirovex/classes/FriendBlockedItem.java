/*
 * Stores five text fields of a blocked user. id, name and image have getters, while city and date
 * are kept without one.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A blocked user.
 */
public class FriendBlockedItem implements Serializable {
    private String id;
    private String name;
    private String image;
    private String city;
    private String date;

    public FriendBlockedItem(String id, String name, String image, String city, String date) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.city = city;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
