/*
 * Serializable, read-only record of one user search result: an id, name, city and image, plus four
 * flag-like Strings, all set once by the constructor.
 */
package tr.brirovex.classes;

import java.io.Serializable;

public class FriendSearchItem implements Serializable {
    private String id;
    private String name;
    private String city;
    private String image;
    private String block_me;
    private String blocked;
    private String profil;
    private String chat;

    /**
     * block_me, blocked, profil and chat are kept as raw Strings; this class does no parsing, so
     * callers must compare the text themselves.
     */
    public FriendSearchItem(String id, String name, String city, String image, String block_me, String blocked, String profil, String chat) {
        this.id = id;
        this.name = name;
        this.city = city;
        this.image = image;
        this.block_me = block_me;
        this.blocked = blocked;
        this.profil = profil;
        this.chat = chat;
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

    public String getBlock_me() {
        return block_me;
    }

    public String getBlocked() {
        return blocked;
    }

    public String getProfil() {
        return profil;
    }

    public String getChat() {
        return chat;
    }
}
