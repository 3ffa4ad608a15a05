package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A call-center chat row: type "0" is a date header (its message holds the date), "1" and "2" are the two sides.
 */
public class CallCenterItem implements Serializable {
    private String type;
    private String date;
    private String message;
    private String id;

    public CallCenterItem(String type, String date, String message, String id) {
        this.type = type;
        this.date = date;
        this.message = message;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }
}
