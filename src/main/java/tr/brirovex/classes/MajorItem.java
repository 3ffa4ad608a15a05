/*
 * Holds twelve text fields of a customer card, including three title and count pairs numbered 1 to
 * 3. Every field has a read-only getter, and none has a setter.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A regular customer card with three counters.
 */
public class MajorItem implements Serializable {
    private String id;
    private String name;
    private String city;
    private String image;
    /**
     * number and friend are kept as text, like every other field.
     */
    private String number;
    private String friend;
    /**
     * The pairs go by their numbers: title1 with count1, title2 with count2, and title3 with
     * count3. The counts stay strings, so adding them up needs a parse first.
     */
    private String title1;
    private String count1;
    private String title2;
    private String count2;
    private String title3;
    private String count3;

    public MajorItem(String id, String name, String city, String image, String number, String friend, String title1, String count1, String title2, String count2, String title3, String count3) {
        this.id = id;
        this.name = name;
        this.city = city;
        this.image = image;
        this.number = number;
        this.friend = friend;
        this.title1 = title1;
        this.count1 = count1;
        this.title2 = title2;
        this.count2 = count2;
        this.title3 = title3;
        this.count3 = count3;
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

    public String getNumber() {
        return number;
    }

    public String getFriend() {
        return friend;
    }

    public String getTitle1() {
        return title1;
    }

    public String getCount1() {
        return count1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getCount2() {
        return count2;
    }

    public String getTitle3() {
        return title3;
    }

    public String getCount3() {
        return count3;
    }
}
