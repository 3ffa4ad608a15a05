/*
 * Carries twelve text fields of a user row, all set once by the constructor and never changed
 * afterwards. Ten of them have getters. follower and approve are stored, but no getter here reads
 * them.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A friend or a found user. detail is the line under the name (the city, for found users).
 */
public class FriendItem implements Serializable {
    private String id;
    private String name;
    private String detail;
    private String image;
    /**
     * The badge stays as text, so counting or comparing it as a number needs a parse.
     */
    private String badge;
    private String city;
    private String follower;
    private String approve;
    private String profil;
    private String chat;
    /**
     * block_me and blocked are two separate strings, not booleans. Callers compare them as text,
     * for example with equals.
     */
    private String block_me;
    private String blocked;

    public FriendItem(String id, String name, String detail, String image, String badge, String city, String follower, String approve, String profil, String chat, String block_me, String blocked) {
        this.id = id;
        this.name = name;
        this.detail = detail;
        this.image = image;
        this.badge = badge;
        this.city = city;
        this.follower = follower;
        this.approve = approve;
        this.profil = profil;
        this.chat = chat;
        this.block_me = block_me;
        this.blocked = blocked;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public String getImage() {
        return image;
    }

    public String getBadge() {
        return badge;
    }

    public String getCity() {
        return city;
    }

    public String getProfil() {
        return profil;
    }

    public String getChat() {
        return chat;
    }

    public String getBlock_me() {
        return block_me;
    }

    public String getBlocked() {
        return blocked;
    }
}
