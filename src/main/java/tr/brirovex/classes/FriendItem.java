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
    private String city;
    private String badge;
    private String chat;
    private String profil;
    private String blocked;
    private String block_me;
    private String date;
    private String status;

    public FriendItem(String id, String name, String detail, String image, String city, String badge, String chat, String profil, String blocked, String block_me, String date, String status) {
        this.id = id;
        this.name = name;
        this.detail = detail;
        this.image = image;
        this.city = city;
        this.badge = badge;
        this.chat = chat;
        this.profil = profil;
        this.blocked = blocked;
        this.block_me = block_me;
        this.date = date;
        this.status = status;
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

    public String getCity() {
        return city;
    }

    public String getBadge() {
        return badge;
    }

    public String getChat() {
        return chat;
    }

    public String getProfil() {
        return profil;
    }

    public String getBlocked() {
        return blocked;
    }

    public String getBlock_me() {
        return block_me;
    }
}
