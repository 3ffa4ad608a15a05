/*
 * Serializable, read-only record of one story holding id, image, large and status Strings, all set
 * once by the constructor and read through getters.
 */
package tr.brirovex.classes;

import java.io.Serializable;

public class StoriesItem implements Serializable {
    private String id;
    private String image;
    private String large;
    private String status;

    public StoriesItem(String id, String image, String large, String status) {
        this.id = id;
        this.image = image;
        this.large = large;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLarge() {
        return large;
    }

    /**
     * The status is returned as raw text; no parsing happens here.
     */
    public String getStatus() {
        return status;
    }
}
