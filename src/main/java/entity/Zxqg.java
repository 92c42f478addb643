/*
 * Holds nine string fields, all set together by the constructor and each readable and replaceable
 * through its own getter and setter. Values such as jiage and mjdx stay text, so no parsing or
 * validation happens here.
 */
package entity;

public class Zxqg {
    private String id;
    private String tdmc ;// 土地名称
    private String fbrq;// 发布日期
    private String tdlx ;// 土地类型
    private String mjdx ;// 面积大小
    private String lznx ;// 年限
    private String lzfs ;// 转让方式
    private String jiage ;// 价格
    private String lzqy ;// 转让区域

    /**
     * Arguments are taken in field declaration order, with id first.
     */
    public Zxqg(String id, String tdmc, String fbrq, String tdlx, String mjdx,
                        String lznx, String lzfs, String jiage, String lzqy) {
        this.id=id;
        this.tdmc = tdmc;
        this.fbrq = fbrq;
        this.tdlx = tdlx;
        this.mjdx = mjdx;
        this.lznx = lznx;
        this.lzfs = lzfs;
        this.jiage = jiage;
        this.lzqy = lzqy;
    }
    public String getId(){
        return id;
    }
    public void setId(String id){
        this.id=id;
    }

    public String getTdmc() {
        return tdmc;
    }

    public void setTdmc(String tdmc) {
        this.tdmc = tdmc;
    }


    public String getFbrq() {
        return fbrq;
    }

    /**
     * fbrq is written through setFbfq, so a caller looking for setFbrq will not find it.
     */
    public void setFbfq(String fbrq) {
        this.fbrq = fbrq;
    }

    public String getTdlx() {
        return tdlx;
    }

    public void setTdlx(String tdlx) {
        this.tdlx = tdlx;
    }

    /**
     * The getters for mjdx and lzqy use a lowercase prefix (getmjdx, getlzqy), unlike the other
     * getters here.
     */
    public String getmjdx() {
        return mjdx;
    }

    public void setMjdx(String mjdx) {
        this.mjdx = mjdx;
    }

    public String getLznx() {
        return lznx;
    }

    public void setLznx(String lznx) {
        this.lznx = lznx;
    }

    public String getLzfs() {
        return lzfs;
    }

    public void setLzfs(String lzfs) {
        this.lzfs = lzfs;
    }

    public String getJiage() {
        return jiage;
    }

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public String getlzqy() {
        return lzqy;
    }

    /**
     * The lzqy setter keeps the same lowercase form, setlzqy.
     */
    public void setlzqy(String lzqy) {
        this.lzqy = lzqy;
    }

}
