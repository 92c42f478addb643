/*
 * Pairs lat and lon as boxed Doubles set once by the constructor; either may be null, and unboxing
 * a null one into a double throws NullPointerException.
 */
package entity;

public class ZuoBiao {

    private Double lat;
    private Double lon;

    public ZuoBiao(Double lat, Double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public Double getlon() {
        return lon;
    }

    public Double getlat() {
        return lat;
    }

}
