/*
 * Keeps three strings that the constructor sets once: link, title and desc, each with a read-only
 * getter.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * An intro screen item: its picture, title and text.
 */
public class InitItem implements Serializable {
    /**
     * link is plain text and is not checked or parsed.
     */
    private String link;
    private String title;
    private String desc;

    public InitItem(String link, String title, String desc) {
        this.link = link;
        this.title = title;
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
