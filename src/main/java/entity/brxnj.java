/*
 * Read-only holder for njmc, lxr, lxdh and id strings; the constructor takes id last and no
 * setters exist, so values are fixed after creation.
 */
package entity;

public class brxnj {
    private String njmc;
    private String lxr;
    private String lxdh;
    private String id;

    public brxnj(String njmc, String lxr, String lxdh,String id) {
        this.njmc = njmc;
        this.lxr = lxr;
        this.lxdh = lxdh;
        this.id = id;
    }

    public String getnjmc() {
        return njmc;
    }

    public String getlxr() {
        return lxr;
    }

    public String getlxdh() {
        return lxdh;
    }
    public String getid(){
        return id;
    }

}
