/*
 * Serializable record of one selectable product option. Nine values come from the constructor and
 * stay fixed; selection is the one mutable field, starting empty and changed through setSelection.
 */
package tr.brirovex.classes;

import java.io.Serializable;

public class QuickOrderOptionItem implements Serializable {
    private String product_id;
    private String product_price_id;
    private String product_new_name;
    private String product_size;
    private String product_image;
    private String product_option_status;
    private String product_item_count;
    private String product_option_parent_name;
    /**
     * A single String, not a list; this class never splits or parses it.
     */
    private String product_option_data_list;
    /**
     * Not a constructor argument; holds whatever the caller last stored.
     */
    private String selection;

    public QuickOrderOptionItem(String product_id, String product_price_id, String product_new_name, String product_size, String product_image, String product_option_status, String product_item_count, String product_option_parent_name, String product_option_data_list) {
        this.product_id = product_id;
        this.product_price_id = product_price_id;
        this.product_new_name = product_new_name;
        this.product_size = product_size;
        this.product_image = product_image;
        this.product_option_status = product_option_status;
        this.product_item_count = product_item_count;
        this.product_option_parent_name = product_option_parent_name;
        this.product_option_data_list = product_option_data_list;
        // Starts as an empty String, so getSelection stays non-null until setSelection is given
        // null.
        this.selection="";
    }

    public String getSelection() {
        return selection;
    }

    /**
     * Stores any value as it is, including null or an empty String, with no check against
     * product_option_data_list.
     */
    public void setSelection(String selection) {
        this.selection = selection;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_price_id() {
        return product_price_id;
    }

    public String getProduct_new_name() {
        return product_new_name;
    }

    public String getProduct_size() {
        return product_size;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getProduct_option_status() {
        return product_option_status;
    }

    /**
     * The item count stays text; callers must parse it.
     */
    public String getProduct_item_count() {
        return product_item_count;
    }

    public String getProduct_option_parent_name() {
        return product_option_parent_name;
    }

    public String getProduct_option_data_list() {
        return product_option_data_list;
    }
}
