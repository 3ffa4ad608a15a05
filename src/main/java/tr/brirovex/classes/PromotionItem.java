/*
 * Serializable, read-only record of one promotion with ten String fields set by the constructor,
 * including a code and its display title, an activation status and a type.
 */
package tr.brirovex.classes;

import java.io.Serializable;

public class PromotionItem implements Serializable {
    private String id;
    private String title;
    private String detail;
    private String date_detail;
    private String date;
    private String code;
    private String code_title;
    private String activation_status;
    private String type;
    private String image;

    /**
     * Takes ten positional String arguments. date and date_detail, and code and code_title, are
     * separate values with no link enforced between them, so keep the argument order exact.
     */
    public PromotionItem(String id, String title, String detail, String date_detail, String date, String code, String code_title, String activation_status, String type, String image) {
        this.id = id;
        this.title = title;
        this.detail = detail;
        this.date_detail = date_detail;
        this.date = date;
        this.code = code;
        this.code_title = code_title;
        this.activation_status = activation_status;
        this.type = type;
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    /**
     * Returned as stored text; no mapping to a boolean happens here.
     */
    public String getActivation_status() {
        return activation_status;
    }

    public String getCode_title() {
        return code_title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getDate_detail() {
        return date_detail;
    }

    public String getDate() {
        return date;
    }

    public String getCode() {
        return code;
    }
}
