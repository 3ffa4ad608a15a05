/*
 * Stores seven text fields of a subcategory. Only id, title, image and prom have getters, while
 * sub, order and type are kept without one.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A subcategory of the menu.
 */
public class MenuSubItem implements Serializable {
    private String id;
    private String title;
    private String image;
    private String sub;
    private String prom;
    /**
     * order is a string, so sorting by it as text would put "10" before "9".
     */
    private String order;
    private String type;

    public MenuSubItem(String id, String title, String image, String sub, String prom, String order, String type) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.sub = sub;
        this.prom = prom;
        this.order = order;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getProm() {
        return prom;
    }
}
