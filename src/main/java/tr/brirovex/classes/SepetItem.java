/*
 * Serializable, read-only record of one shopping-cart line, built from eighteen String values and
 * exposed through matching getters. Counts, prices and limits are all kept as text, so the class
 * does no arithmetic and keeps no rule between them.
 */
package tr.brirovex.classes;

import java.io.Serializable;

public class SepetItem implements Serializable {
    private String product_id;//ürün id
    private String product_name;
    private String product_count_in_cart; //sepetteki ürün adeti
    private String product_price_total; // toplam ödeme tutar
    private String product_price_initial;//Ürün Fiyatı
    private String product_price_discount;//Ürün indirimli Fiyatı
    private String product_image;
    private String promotion_image_url;
    private String product_price_id;
    /**
     * Stored as text; nothing here compares it with product_count_in_cart or
     * promotion_added_count.
     */
    private String maximum_item_added;
    private String promotion_added_count;
    private String order_cash_title;
    private String order_discount_title;
    private String product_option_id;
    private String product_delivery_type;
    private String request_shipped_product_status;
    /**
     * Kept apart from product_id; the class does not derive one from the other.
     */
    private String product_cart_id;
    private String promotion_gift_url;

    /**
     * Eighteen String parameters are assigned one to one in declaration order. Since all share a
     * type, a swapped pair at a call site compiles and only shows up as wrong data. Null values
     * are stored as given.
     */
    public SepetItem(String product_id, String product_name, String product_count_in_cart, String product_price_total, String product_price_initial, String product_price_discount, String product_image, String promotion_image_url, String product_price_id, String maximum_item_added, String promotion_added_count, String order_cash_title, String order_discount_title, String product_option_id, String product_delivery_type, String request_shipped_product_status, String product_cart_id, String promotion_gift_url) {
        this.product_id = product_id;
        this.product_name = product_name;
        this.product_count_in_cart = product_count_in_cart;
        this.product_price_total = product_price_total;
        this.product_price_initial = product_price_initial;
        this.product_price_discount = product_price_discount;
        this.product_image = product_image;
        this.promotion_image_url = promotion_image_url;
        this.product_price_id = product_price_id;
        this.maximum_item_added = maximum_item_added;
        this.promotion_added_count = promotion_added_count;
        this.order_cash_title = order_cash_title;
        this.order_discount_title = order_discount_title;
        this.product_option_id = product_option_id;
        this.product_delivery_type = product_delivery_type;
        this.request_shipped_product_status = request_shipped_product_status;
        this.product_cart_id = product_cart_id;
        this.promotion_gift_url = promotion_gift_url;
    }

    /**
     * URL strings are returned as stored, with no check that they are well-formed or non-empty.
     */
    public String getPromotion_gift_url() {
        return promotion_gift_url;
    }

    public String getProduct_delivery_type() {
        return product_delivery_type;
    }

    /**
     * The status is kept as raw text, not as an enum or a number.
     */
    public String getRequest_shipped_product_status() {
        return request_shipped_product_status;
    }

    public String getProduct_cart_id() {
        return product_cart_id;
    }

    public String getProduct_option_id() {
        return product_option_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    /**
     * Returned as text; callers must parse it before any counting.
     */
    public String getProduct_count_in_cart() {
        return product_count_in_cart;
    }

    /**
     * Returned as stored and not recomputed from the count and the initial or discount price, so
     * the three can disagree if the source data does.
     */
    public String getProduct_price_total() {
        return product_price_total;
    }

    public String getProduct_price_initial() {
        return product_price_initial;
    }

    public String getProduct_price_discount() {
        return product_price_discount;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getPromotion_image_url() {
        return promotion_image_url;
    }

    public String getProduct_price_id() {
        return product_price_id;
    }

    public String getMaximum_item_added() {
        return maximum_item_added;
    }

    public String getPromotion_added_count() {
        return promotion_added_count;
    }

    /**
     * Both order titles are returned unchanged from the constructor.
     */
    public String getOrder_cash_title() {
        return order_cash_title;
    }

    public String getOrder_discount_title() {
        return order_discount_title;
    }
}
