package tr.brirovex.classes;

import java.io.Serializable;

/**
 * An option of a survey question; selected is 1 when it is picked.
 */
public class SurveyOptionItem implements Serializable {
    private String id;
    private String title;
    private int selected;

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
