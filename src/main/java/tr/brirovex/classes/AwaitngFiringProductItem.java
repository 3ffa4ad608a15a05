/*
 * Pairs a product name with its image, both kept as given and exposed through two read-only
 * getters.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A product inside a gift.
 */
public class AwaitngFiringProductItem implements Serializable {
    private String name;
    private String image;

    public AwaitngFiringProductItem(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
