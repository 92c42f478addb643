/*
 * Pairs an xmmc string with an imgurl string; both are set by the constructor and can be replaced
 * later through setters.
 */
package entity;

public class zrdetail {
    private String xmmc;
    private String imgurl;
    public  zrdetail(String xmmc, String imgurl){
        this.xmmc = xmmc;
        this.imgurl = imgurl;
    }
    public String getxmmc() {
        return xmmc;
    }

    public void setxmmc(String xmmc) {
        this.xmmc = xmmc;
    }
    public String getimgurl() {
        return imgurl;
    }

    public void setimgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
