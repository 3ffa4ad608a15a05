package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A product that can be sent as a gift: amount is how many the user has, used how many are picked.
 */
public class FireNewCoffeeItem implements Serializable {
    private String id;
    private String name;
    private String image;
    private String type;
    private int amount;
    private int used;

    public FireNewCoffeeItem(String id, String name, String image, String type, int amount) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.type = type;
        this.amount = amount;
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

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }
}
