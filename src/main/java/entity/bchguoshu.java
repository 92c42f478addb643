/*
 * Holds gsmc, imgurl and id strings, all replaceable through getters and setters with lowercase
 * names.
 */
package entity;

public class bchguoshu {
    private String gsmc;
    private String imgurl;
    private String id;

    /**
     * The id comes last in the constructor, after gsmc and imgurl.
     */
    public bchguoshu(String gsmc, String imgurl,String id) {
        this.gsmc = gsmc;
        this.imgurl = imgurl;
        this.id=id;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getgsmc() {
        return gsmc;
    }

    public void setgsmc(String gsmc) {
        this.gsmc = gsmc;
    }

    public String getimgurl() {
        return imgurl;
    }

    public void setimgurl(String imgurl) {
        this.imgurl = imgurl;
    }

}
