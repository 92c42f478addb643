/*
 * Holds bhmc, imgurl and id as mutable strings, reached through lowercase accessors such as getid
 * and setid.
 */
package entity;

public class binghai {
    private String bhmc;
    private String imgurl;
    private String id;
    /**
     * The id is the third argument, after bhmc and imgurl.
     */
    public binghai(String bhmc, String imgurl,String id) {
        this.bhmc = bhmc;
        this.imgurl = imgurl;
        this.id=id;
    }
    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }
    public String getbhmc() {
        return bhmc;
    }

    public void setbhmc(String bhmc) {
        this.bhmc = bhmc;
    }
    public String getimgurl() {
        return imgurl;
    }

    public void setimgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
