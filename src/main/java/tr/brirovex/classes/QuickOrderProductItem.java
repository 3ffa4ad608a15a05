/*
 * Serializable record of a product offered for quick ordering, with twelve String values fixed by
 * the constructor and one mutable int counter, used_amount. setUsed_amount moves the counter one
 * step up or down and returns the new value. getRequest_total_balance is the only getter that
 * converts its text to a number.
 */
package tr.brirovex.classes;

import java.io.Serializable;

public class QuickOrderProductItem implements Serializable {
    private String  request_product_id      ;
    private String  request_price_id        ;
    private String  request_product_name    ;
    private String  request_total_balance   ;
    private String  request_product_image   ;
    private String  request_remain_item     ;
    private String  request_order_unit      ;
    private String  product_option_status   ;
    private String  request_product_price   ;
    private String  request_price_type      ;
    private String  request_price_type_name ;
    private String request_product_unvisibled_control       ;
    /**
     * Starts at 0 for each new item and changes only through setUsed_amount.
     */
    private int used_amount= 0;

    public QuickOrderProductItem(String request_product_id, String request_price_id, String request_product_name, String request_total_balance, String request_product_image, String request_remain_item, String request_order_unit, String product_option_status, String request_product_price, String request_price_type, String request_price_type_name, String request_product_unvisibled_control) {
        this.request_product_id = request_product_id;
        this.request_price_id = request_price_id;
        this.request_product_name = request_product_name;
        this.request_total_balance = request_total_balance;
        this.request_product_image = request_product_image;
        this.request_remain_item = request_remain_item;
        this.request_order_unit = request_order_unit;
        this.product_option_status = product_option_status;
        this.request_product_price = request_product_price;
        this.request_price_type = request_price_type;
        this.request_price_type_name = request_price_type_name;
        this.request_product_unvisibled_control=request_product_unvisibled_control;
        this.used_amount = 0;
    }

    public String getRequest_product_unvisibled_control() {
        return request_product_unvisibled_control;
    }

    public int getUsed_amount() {
        return used_amount;
    }
    /**
     * A step of 1 adds one; any other value, including 0 or 2, subtracts one, with no lower or
     * upper bound. From 0, calls with 1, 1 and -1 return 1, 2 and 1.
     */
    public int setUsed_amount(int step) {
        if(step==1)this.used_amount++;
        else this.used_amount--;
        return this.used_amount;
    }
    public String getRequest_product_price() {
        return request_product_price;
    }

    public String getRequest_price_type() {
        return request_price_type;
    }

    public String getRequest_price_type_name() {
        return request_price_type_name;
    }

    public String getRequest_product_id() {
        return request_product_id;
    }

    public String getRequest_price_id() {
        return request_price_id;
    }

    public String getRequest_product_name() {
        return request_product_name;
    }

    /**
     * Parses the stored text as an int and falls back to 0 on any error. "12" gives 12, while
     * "12.5", an empty String, null or a value beyond the int range all give 0, so 0 cannot tell a
     * real zero from bad data.
     */
    public int getRequest_total_balance() {
        int result=0;
        try{
            result = Integer.parseInt(request_total_balance);
        }catch (Exception e){}

        return result;
    }
    public String getRequest_product_image() {
        return request_product_image;
    }

    public String getRequest_remain_item() {
        return request_remain_item;
    }

    public String getRequest_order_unit() {
        return request_order_unit;
    }

    public String getProduct_option_status() {
        return product_option_status;
    }
}
