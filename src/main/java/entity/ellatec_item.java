/*
 * Immutable holder for an id, a Name and two XiangMu strings, filled by the constructor and read
 * only through getters.
 */
package entity;

public class ellatec_item {
    private String Name;
    private String id;
    private String XiangMuXuQiu;
    private String XiangMuMingCheng;
    /**
     * The id is passed first, before Name, though Name is declared first.
     */
    public ellatec_item(String id,String Name, String XiangMuXuQiu, String XiangMuMingCheng) {

        this.Name=Name;
        this.id=id;
        this.XiangMuXuQiu=XiangMuXuQiu;
        this.XiangMuMingCheng=XiangMuMingCheng;
    }

    public String getid(){
        return id;
    }
    public String getName(){
        return Name;
    }
    public String getXiangMuXuQiu(){
        return XiangMuXuQiu;
    }
    public String getXiangMuMingCheng(){
        return XiangMuMingCheng;
    }


}
