package tr.brirovex.classes;

import java.io.Serializable;

/**
 * One field of an address form: its id, label, input type, current value and whether it is required.
 */
public class AddressItem implements Serializable {
    private String id;
    private String title;
    private String type;
    private String value;
    private String reqıired;

    public AddressItem(String id, String title, String type, String value, String reqıired) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.value = value;
        this.reqıired = reqıired;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getReqıired() {
        return reqıired;
    }
}
