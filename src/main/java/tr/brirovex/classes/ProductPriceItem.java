package tr.brirovex.classes;

import java.io.Serializable;

/**
 * Serializable, read-only description of one price option: its id, type name, unit, package title,
 * package and discounted package amounts, request price type and unit amount.
 */
public class ProductPriceItem implements Serializable {
    private String price_id;
    private String price_type_name;
    private String price_unit;
    private String price_package_title;
    private String package_price_amount;
    /**
     * Held beside package_price_amount, with no check that it is lower or even present.
     */
    private String package_discount_price_amount;
    private String request_price_type;
    private String price_unit_amount;

    /**
     * Takes eight positional String arguments. Every amount stays text, so any arithmetic or
     * formatting needs parsing by the caller, and a null or empty amount is stored as given.
     */
    public ProductPriceItem(String price_id, String price_type_name, String price_unit, String price_package_title, String package_price_amount, String package_discount_price_amount, String request_price_type, String price_unit_amount) {
        this.price_id = price_id;
        this.price_type_name = price_type_name;
        this.price_unit = price_unit;
        this.price_package_title = price_package_title;
        this.package_price_amount = package_price_amount;
        this.package_discount_price_amount = package_discount_price_amount;
        this.request_price_type = request_price_type;
        this.price_unit_amount = price_unit_amount;
    }

    public String getPrice_unit_amount() {
        return price_unit_amount;
    }

    public String getPrice_id() {
        return price_id;
    }

    public String getPrice_type_name() {
        return price_type_name;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public String getPrice_package_title() {
        return price_package_title;
    }

    public String getPackage_price_amount() {
        return package_price_amount;
    }

    public String getPackage_discount_price_amount() {
        return package_discount_price_amount;
    }

    public String getRequest_price_type() {
        return request_price_type;
    }
}
