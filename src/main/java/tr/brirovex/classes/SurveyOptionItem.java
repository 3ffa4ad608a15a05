package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A survey question; selected is the position of the option picked for it, -1 while none is.
 */
public class SurveyOptionItem implements Serializable {
    private String id;
    private String title;
    private int selected = -1;

    public SurveyOptionItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
