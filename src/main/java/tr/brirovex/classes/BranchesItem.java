/*
 * Keeps nine branch fields as strings in the order the constructor receives them. Each one has a
 * plain getter except distance, which is stored without one.
 */
package tr.brirovex.classes;

import java.io.Serializable;

/**
 * A branch. Callers pass the reply row in the order 0,1,2,3,6,7,4,5,8, so lat and lng are row fields 6 and 7.
 */
public class BranchesItem implements Serializable {
    private String id;
    private String name;
    private String detail;
    private String image;
    /**
     * lat and lng stay as text. Any numeric use, such as Double.parseDouble, is done by the caller
     * and throws on empty or non-numeric text.
     */
    private String lat;
    private String lng;
    private String city;
    private String phone;
    /**
     * Stored, but no getter here exposes it.
     */
    private String distance;

    public BranchesItem(String id, String name, String detail, String image, String lat, String lng, String city, String phone, String distance) {
        this.id = id;
        this.name = name;
        this.detail = detail;
        this.image = image;
        this.lat = lat;
        this.lng = lng;
        this.city = city;
        this.phone = phone;
        this.distance = distance;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public String getImage() {
        return image;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getCity() {
        return city;
    }

    public String getPhone() {
        return phone;
    }
}
