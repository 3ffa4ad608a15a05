/*
 * Stores four text fields of a check-in. title, address and date are readable, while image is
 * stored without a getter.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A past check-in.
 */
public class CheckInHistoryItem implements Serializable {
    private String title;
    private String image;
    private String address;
    /**
     * The date stays as the text passed in.
     */
    private String date;

    public CheckInHistoryItem(String title, String image, String address, String date) {
        this.title = title;
        this.image = image;
        this.address = address;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }
}
