/*
 * Holds one gift row from a reply together with its product list, plus two timer fields that the
 * constructor leaves at zero. The timer fields are the only ones with setters. Every other field
 * is set once by the constructor and is only read afterwards.
 */
package tr.brirovex.classes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A gift waiting for approval. time is the seconds left; countdown and endTime are set from it when the list loads.
 */
public class AwaitngFiringItem implements Serializable {
    private String id;
    private String name;
    private String image;
    private String detail;
    private String status;
    /**
     * The remaining time is kept as the text it arrived in. Any arithmetic on it needs a parse
     * first.
     */
    private String time;
    /**
     * The list is stored by reference, and getProducts returns that same list, so changes made
     * through either are shared.
     */
    private ArrayList<AwaitngFiringProductItem> products;
    private String block;
    private String request_type;
    /**
     * Stays 0 until setCountdown is called. No value is derived inside this class.
     */
    private int countdown;
    /**
     * Stays 0 until setEndTime is called. The setter does no range check.
     */
    private long endTime;

    public AwaitngFiringItem(String id, String name, String image, String detail, String status, String time, ArrayList<AwaitngFiringProductItem> products, String block, String request_type) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.detail = detail;
        this.status = status;
        this.time = time;
        this.products = products;
        this.block = block;
        this.request_type = request_type;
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

    public String getDetail() {
        return detail;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public ArrayList<AwaitngFiringProductItem> getProducts() {
        return products;
    }

    public String getBlock() {
        return block;
    }

    public String getRequest_type() {
        return request_type;
    }

    public int getCountdown() {
        return countdown;
    }

    /**
     * Takes any int, including negative values.
     */
    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
