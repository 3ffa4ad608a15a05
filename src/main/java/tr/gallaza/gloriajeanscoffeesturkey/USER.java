/*
 * Holds the logged-in user's profile as plain string fields, filled either by the twelve-argument
 * constructor or by the empty one followed by field writes. Gender and token are private and are
 * reached in code only through their accessors; gender has only a setter. The other fields are
 * public and are read or written directly by screens such as the password change, which overwrites
 * pass.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

/**
 * The logged-in user, saved by Gson as JSON under "USER" in the preferences. The constructor takes
 * the eleven part3 fields of login_in.php in order, then the password.
 */
public class USER {
    public String id;
    public String name;
    public String surname;
    public String email;
    public String image;
    public String mobile;
    public String city;
    public String country;
    public String chat;
    public String profile;
    public String birth;
    public String pass;
    private String gender;
    private String token;

    /**
     * Leaves every field null until something assigns them, as when an instance is created
     * reflectively and then filled from saved JSON.
     */
    public USER() {
    }

    public USER(String id, String name, String surname, String email, String image, String mobile, String city,
                String country, String chat, String profile, String birth, String pass) {
        this.id = id;
        this.name = name;
        this.surname = surname;
        this.email = email;
        this.image = image;
        this.mobile = mobile;
        this.city = city;
        this.country = country;
        this.chat = chat;
        this.profile = profile;
        this.birth = birth;
        this.pass = pass;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
