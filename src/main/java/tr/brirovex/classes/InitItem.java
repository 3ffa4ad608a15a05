package tr.brirovex.classes;

import java.io.Serializable;

/**
 * An intro screen item.
 */
public class InitItem implements Serializable {
    private String title;
    private String desc;
    private String link;

    public InitItem(String title, String desc, String link) {
        this.title = title;
        this.desc = desc;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }
}
