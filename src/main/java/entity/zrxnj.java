/*
 * Read-only holder for dwmc, njlx, zxpp, lxr and id strings.
 */
package entity;

public class zrxnj {
    private String dwmc;
    private String njlx;
    private String lxr;
    private String zxpp;
    private String id;

    /**
     * zxpp is the third argument and lxr the fourth, the reverse of their field declaration order.
     */
    public zrxnj(String dwmc, String njlx, String zxpp,String lxr,String id) {
        this.dwmc = dwmc;
        this.njlx = njlx;
        this.zxpp = zxpp;
        this.lxr = lxr;
        this.id=id;
    }

    public String getlxr() {
        return lxr;
    }
    public String getnjlx() {
        return njlx;
    }
    public String getdwmc() {
        return dwmc;
    }
    public String getid() {
        return id;
    }
    public String getzxpp() {
        return zxpp;
    }

}
