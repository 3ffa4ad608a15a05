/*
 * Stores id, name and code as given. No getter or setter is declared here.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A country of the intro list.
 */
public class CountryItem implements Serializable {
    private String id;
    private String name;
    private String code;

    public CountryItem(String id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }
}
