/*
 * Serializable holder for one product: an id, title, image, a price id and name, and a list of
 * option items, all fixed by the constructor.
 */
package tr.brirovex.classes;

import java.io.Serializable;
import java.util.ArrayList;

public class EMagazineProductItem implements Serializable {
    private String id;
    private String title;
    private String image;
    private String price_id;
    private String price_name;
    private ArrayList<EMagazineProductOptionItem> options;

    public ArrayList<EMagazineProductOptionItem> getOptions() {
        // Returns the list passed to the constructor, not a copy, so changes made through it show
        // up in this item.
        return options;
    }

    public EMagazineProductItem(String id, String title, String image, String price_id, String price_name, ArrayList<EMagazineProductOptionItem> options) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.price_id = price_id;
        this.price_name = price_name;
        this.options = options;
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

    public String getPrice_id() {
        return price_id;
    }

    public String getPrice_name() {
        return price_name;
    }
}
