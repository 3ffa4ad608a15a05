/*
 * Holds a friend request's id, user, name, image and message as text, each read through its own
 * getter.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A friend request.
 */
public class FriendRequestItem implements Serializable {
    private String id;
    /**
     * user is stored apart from id. Both are kept exactly as passed in.
     */
    private String user;
    private String name;
    private String image;
    private String message;

    public FriendRequestItem(String id, String user, String name, String image, String message) {
        this.id = id;
        this.user = user;
        this.name = name;
        this.image = image;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getMessage() {
        return message;
    }
}
