/*
 * Holds title, fubiaoti, Description, imgurl and id strings, fixed after construction and exposed
 * only through getters.
 */
package entity;

public class nongyeinfo {
    private String title;
    private String fubiaoti;
    private String Description;
    private String imgurl;
    private String id;
    /**
     * The id is the final argument, after imgurl.
     */
    public nongyeinfo(String title, String fubiaoti, String Description, String imgurl,String id) {
        this.title=title;
        this.fubiaoti=fubiaoti;
        this.Description=Description;
        this.imgurl=imgurl;
        this.id=id;
    }

    public String getfubiaoti() {
        return fubiaoti;
    }
    /**
     * getId uses an uppercase I, unlike gettitle and getimgurl.
     */
    public String getId() {
        return id;
    }
    public String gettitle() {
        return title;
    }
    public String getDescription() {
        return Description;
    }
    public String getimgurl() {
        return imgurl;
    }
}
