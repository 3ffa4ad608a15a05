/*
 * Keeps five text fields of a friend entry. id, name, city and image have getters, while status is
 * stored without one.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A friend that a new chat can start with.
 */
public class ChatNewItem implements Serializable {
    private String id;
    private String name;
    private String city;
    private String image;
    private String status;

    public ChatNewItem(String id, String name, String city, String image, String status) {
        this.id = id;
        this.name = name;
        this.city = city;
        this.image = image;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getImage() {
        return image;
    }
}
