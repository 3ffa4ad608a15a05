/*
 * Stores nine text fields of a promotion product. Six have getters, while price, category and desc
 * are kept without one.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A product of a contactless promotion order.
 */
public class TouchlessPromotionItem implements Serializable {
    private String id;
    private String name;
    private String image;
    private String price;
    /**
     * price_id is kept apart from id, and both are stored as given.
     */
    private String price_id;
    private String type;
    /**
     * options is one string, not a list, and it is returned unchanged by getOptions.
     */
    private String options;
    private String category;
    private String desc;

    public TouchlessPromotionItem(String id, String name, String image, String price, String price_id, String type, String options, String category, String desc) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.price = price;
        this.price_id = price_id;
        this.type = type;
        this.options = options;
        this.category = category;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice_id() {
        return price_id;
    }

    public String getType() {
        return type;
    }

    public String getOptions() {
        return options;
    }
}
