/*
 * Menu node that can nest: each item holds its own list of child items of the same type, forming a
 * tree. Unlike the other item classes here, it is not Serializable.
 */
package tr.brirovex.classes;

import java.util.ArrayList;

public class MakeOwnProductsMenuItem {
    private String id;
    private String title;
    private String image;
    private String sub;
    private String prom;
    private String order;
    private ArrayList<MakeOwnProductsMenuItem> sub_categories;

    /**
     * Replaces the child list reference outright; passing null makes getSub_categories return
     * null.
     */
    public void setSub_categories(ArrayList<MakeOwnProductsMenuItem> sub_categories) {
        this.sub_categories = sub_categories;
    }

    public MakeOwnProductsMenuItem(String id, String title, String image, String sub, String prom, String order) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.sub = sub;
        this.prom = prom;
        this.order = order;
        // Starts with an empty list, so a new item has no children and getSub_categories is
        // non-null until the setter changes it.
        sub_categories = new ArrayList<>();
    }

    public ArrayList<MakeOwnProductsMenuItem> getSub_categories() {
        return sub_categories;
    }

    public String getOrder() {
        return order;
    }

    public String getProm() {
        return prom;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSub() {
        return sub;
    }

    public String getImage() {
        return image;
    }
}
