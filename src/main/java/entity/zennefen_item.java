/*
 * Immutable holder for an id, ChanPinName, Da_LeiName and Xiao_LeiName, filled by the constructor
 * and read only through getters.
 */
package entity;

public class zennefen_item {
    private String ChanPinName;
    private String id;
    private String Da_LeiName;
    private String Xiao_LeiName;
    /**
     * The id is passed first although ChanPinName is declared first.
     */
    public zennefen_item(String id,String ChanPinName, String Da_LeiName, String Xiao_LeiName) {

        this.ChanPinName=ChanPinName;
        this.id=id;
        this.Da_LeiName=Da_LeiName;
        this.Xiao_LeiName=Xiao_LeiName;
    }

    public String getid(){
        return id;
    }
    public String getChanPinName(){
        return ChanPinName;
    }
    public String getDa_LeiName(){
        return Da_LeiName;
    }
    public String getXiao_LeiName(){
        return Xiao_LeiName;
    }


}
