/*
 * Carries ten text fields of an order, with several display values each paired with a label field,
 * such as date_title beside date. id and status are stored without getters, and the other eight
 * have one.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A past order.
 */
public class OrderHistoryItem implements Serializable {
    private String id;
    private String date_title;
    private String date;
    private String count_title;
    /**
     * products is a single string, not a list.
     */
    private String products;
    private String status_title;
    /**
     * amount stays as text. Any sum or comparison needs a parse.
     */
    private String amount;
    private String branch;
    private String update;
    private String status;

    public OrderHistoryItem(String id, String date_title, String date, String count_title, String products, String status_title, String amount, String branch, String update, String status) {
        this.id = id;
        this.date_title = date_title;
        this.date = date;
        this.count_title = count_title;
        this.products = products;
        this.status_title = status_title;
        this.amount = amount;
        this.branch = branch;
        // update is stored as given and read back through getUpdate.
        this.update = update;
        this.status = status;
    }

    public String getDate_title() {
        return date_title;
    }

    public String getDate() {
        return date;
    }

    public String getCount_title() {
        return count_title;
    }

    public String getProducts() {
        return products;
    }

    public String getStatus_title() {
        return status_title;
    }

    public String getAmount() {
        return amount;
    }

    public String getBranch() {
        return branch;
    }

    public String getUpdate() {
        return update;
    }
}
