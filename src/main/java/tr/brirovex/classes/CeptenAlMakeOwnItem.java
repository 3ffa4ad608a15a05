/*
 * Keeps a cart line as text fields, except the count, which the constructor turns into an int.
 * Only count and currency can change after construction, through their setters.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A product line of the make-your-own cart; count arrives as text.
 */
public class CeptenAlMakeOwnItem implements Serializable {
    private String id;
    private String name;
    private String image;
    private String price;
    private String price_id;
    private int count;
    private String currency;
    private String type;

    public CeptenAlMakeOwnItem(String id, String name, String image, String price, String price_id, String count, String currency, String type) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.price = price;
        this.price_id = price_id;
        // Empty text gives 0. Any other text must be a plain integer: "3" gives 3, while "3.0" or
        // " 3" make Integer.parseInt throw NumberFormatException. A null count throws
        // NullPointerException at isEmpty.
        this.count = count.isEmpty() ? 0 : Integer.parseInt(count);
        this.currency = currency;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_id() {
        return price_id;
    }

    public int getCount() {
        return count;
    }

    /**
     * Takes any int, including zero or a negative number.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Replaces the currency text as given, and null is accepted.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getType() {
        return type;
    }
}
