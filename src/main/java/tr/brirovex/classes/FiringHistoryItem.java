/*
 * Serializable, read-only record of one history entry with nine String fields, including a status
 * text, its status id, a color and a block code, all set by the constructor.
 */
package tr.brirovex.classes;

import java.io.Serializable;

public class FiringHistoryItem implements Serializable {
    private String id;
    private String name;
    private String image;
    private String detail;
    private String date;
    private String status;
    private String color;
    private String status_id;
    private String block_code;

    /**
     * All nine arguments are Strings taken by position, so swapping two at a call site still
     * compiles; image comes third, before detail, and color and status stay unparsed text.
     */
    public FiringHistoryItem(String id, String name, String image, String detail, String date, String status, String color, String status_id, String block_code) {
        this.id = id;
        this.name = name;
        this.detail = detail;
        this.image = image;
        this.date = date;
        this.status = status;
        this.color = color;
        this.status_id = status_id;
        this.block_code = block_code;
    }

    public String getStatus_id() {
        return status_id;
    }

    public String getBlock_code() {
        return block_code;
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

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getColor() {
        return color;
    }
}
