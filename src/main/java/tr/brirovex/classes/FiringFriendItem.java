/*
 * Holds id, name, city and image of a friend entry. They are set once and exposed through four
 * read-only getters.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A friend that a gift can go to.
 */
public class FiringFriendItem implements Serializable {
    private String id;
    private String name;
    private String city;
    /**
     * The image is kept as the text given, with no parsing.
     */
    private String image;

    public FiringFriendItem(String id, String name, String city, String image) {
        this.id = id;
        this.name = name;
        this.city = city;
        this.image = image;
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
