/*
 * Pairs a question id with its title. Both are set once and read through two getters.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A survey question.
 */
public class SurveySubItem implements Serializable {
    private String id;
    private String title;

    public SurveySubItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
