/*
 * Holds lxr, zymj, lxdh and id strings set once by the constructor, with getters and no setters;
 * id is the last constructor argument.
 */
package entity;

public class jszhg {
    private String lxr;
    private String zymj;
    private String lxdh;
    private String id;
    public jszhg( String lxr, String zymj, String lxdh,String id) {
        this.lxr = lxr;
        this.zymj = zymj;
        this.lxdh = lxdh;
        this.id = id;
    }

    public String getlxr() {
        return lxr;
    }

    public String getzymj() {
        return zymj;
    }

    public String getlxdh() {
        return lxdh;
    }

    public String getid(){
        return id;
    }

}
