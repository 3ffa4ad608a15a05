/*
 * Pairs an option id with its display name. Both are set once and only read back.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * An option of an e-magazine product.
 */
public class EMagazineProductOptionItem implements Serializable {
    private String id;
    private String name;

    public EMagazineProductOptionItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
