/*
 * Stores eleven text fields of a product, all set once by the constructor. Nine have getters,
 * while type and extra are kept without one.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A product of a menu group.
 */
public class ProductItem implements Serializable {
    private String title;
    private String id;
    private String desc;
    /**
     * price is text, so arithmetic on it needs a parse that throws on non-numeric input.
     */
    private String price;
    private String image;
    private String prom;
    private String prom2;
    private String button;
    private String fav;
    private String type;
    private String extra;

    /**
     * The constructor takes title before id. Swapping the two arguments at a call site still
     * compiles, because both are Strings.
     */
    public ProductItem(String title, String id, String desc, String price, String image, String prom, String prom2, String button, String fav, String type, String extra) {
        this.title = title;
        this.id = id;
        this.desc = desc;
        this.price = price;
        this.image = image;
        this.prom = prom;
        this.prom2 = prom2;
        this.button = button;
        this.fav = fav;
        this.type = type;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getProm() {
        return prom;
    }

    public String getProm2() {
        return prom2;
    }

    public String getButton() {
        return button;
    }

    public String getFav() {
        return fav;
    }
}
