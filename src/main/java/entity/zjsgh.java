/*
 * Holds lxr, lxdh and id strings from a three-argument constructor and exposes them, plus zymj,
 * through getters with no setters.
 */
package entity;

public class zjsgh {
    // never set by the constructor
    private String zymj;
    private String lxr;
    private String lxdh;
    private String id;
    public zjsgh( String lxr, String lxdh,String id) {
        this.lxr = lxr;
        this.lxdh = lxdh;
        this.id = id;
    }

    public String getlxr() {
        return lxr;
    }

    /**
     * Returns null for every instance, since no code here assigns zymj.
     */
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
