/*
 * Holds chmc, imgurl and id strings, all replaceable through setters with lowercase names.
 */
package entity;

public class chonghai {
    private String chmc;
    private String imgurl;
    private String id;

    /**
     * Arguments run chmc, imgurl, then id, matching the field declaration order.
     */
    public chonghai(String chmc, String imgurl,String id) {
        this.chmc = chmc;
        this.imgurl = imgurl;
        this.id=id;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getchmc() {
        return chmc;
    }

    public void setchmc(String chmc) {
        this.chmc = chmc;
    }

    public String getimgurl() {
        return imgurl;
    }

    public void setimgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
