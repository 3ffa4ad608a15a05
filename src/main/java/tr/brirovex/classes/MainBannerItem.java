/*
 * Serializable pair of an image and a detail String for a banner; the constructor takes image
 * first and detail second.
 */
package tr.brirovex.classes;

import java.io.Serializable;

public class MainBannerItem implements Serializable {
    private String detail;
    private String image;

    public MainBannerItem(String image,String detail) {
        this.detail = detail;
        this.image = image;
    }

    public String getDetail() { return detail; }

    public String getImage() {
        return image;
    }
}
