/*
 * Keeps a fixed title and a value that setValue can replace after creation.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A checkout row: its title and the chosen value.
 */
public class SepetOutItem implements Serializable {
    private String title;
    private String value;

    public SepetOutItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    /**
     * Replaces the value as given, with no check, so null or empty text is accepted.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
