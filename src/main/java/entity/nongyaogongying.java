/*
 * Holds one listing as eight String fields that the constructor sets together, each with its own
 * getter and setter. Nothing is checked, so any value, null included, is stored and returned
 * unchanged.
 */
package entity;

public class nongyaogongying {


    private String id;
    private String pinming ;
    private String danjia;
    private String danwei ;
    private String lxr ;
    private String sscz ;
    private String fbrq ;
    /**
     * Stored as given; nothing here loads or checks the address.
     */
    private String imgurl ;

    /**
     * Takes id first and imgurl last, with sscz before fbrq; all eight are Strings, so swapped
     * arguments still compile.
     */
    public nongyaogongying(String id, String pinming, String danjia, String danwei, String lxr,
                            String sscz, String fbrq,String imgurl) {
        this.id = id;
        this.pinming = pinming;
        this.danjia = danjia;
        this.danwei = danwei;
        this.lxr = lxr;
        this.sscz = sscz;
        this.fbrq = fbrq;
        this.imgurl=imgurl;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Only getId and setId are capitalised; every other accessor uses the lowercase field name,
     * such as getpinming.
     */
    public String getpinming() {
        return pinming;
    }

    public void setpinming(String pinming) {
        this.pinming = pinming;
    }


    public String getdanjia() {
        return danjia;
    }

    public void setdanjia(String danjia) {
        this.danjia = danjia;
    }

    public String getdanwei() {
        return danwei;
    }

    public void setdanwei(String danwei) {
        this.danwei = danwei;
    }

    public String getlxr() {
        return lxr;
    }

    public void setlxr(String lxr) {
        this.lxr = lxr;
    }

    public String getimgurl() {
        return imgurl ;
    }

    public void setimgurl(String imgurl) {
        this.imgurl= imgurl ;
    }

    /**
     * The accessors for fbrq and sscz appear in the reverse of their constructor order, which has
     * no effect on behaviour.
     */
    public String getfbrq() {
        return fbrq;
    }

    public void setfbrq(String fbrq) {
        this.fbrq = fbrq;
    }

    public String getsscz() {
        return sscz;
    }

    public void setsscz(String sscz) {
        this.sscz = sscz;
    }

}
