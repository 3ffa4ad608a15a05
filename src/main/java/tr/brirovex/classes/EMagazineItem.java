/*
 * Groups a page name and image with the list of products shown on it. The constructor sets all
 * three once.
 */
package tr.brirovex.classes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the e-magazine with its products.
 */
public class EMagazineItem implements Serializable {
    private String name;
    private String image;
    /**
     * Kept by reference, and getProducts returns the same list, so edits through either are
     * shared.
     */
    private ArrayList<EMagazineProductItem> products;

    public EMagazineItem(String name, String image, ArrayList<EMagazineProductItem> products) {
        this.name = name;
        this.image = image;
        this.products = products;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<EMagazineProductItem> getProducts() {
        return products;
    }
}
