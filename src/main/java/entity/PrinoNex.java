/*
 * Holds one record of five string values: an id plus the name, ZhiWu, RiQi and DanWei fields. Each
 * is set once by the constructor and read back through a matching getter, and no setter exists.
 */
package entity;

public class PrinoNex {
    private String PrinoNex_Name;
    private String id;
    private String PrinoNex_ZhiWu;
    private String PrinoNex_RiQi;
    private String Prinonex_DanWei;
    /**
     * Callers pass id first, ahead of the name, so argument order differs from field declaration
     * order.
     */
    public PrinoNex(String id,String PrinoNex_Name, String PrinoNex_ZhiWu, String PrinoNex_RiQi, String Prinonex_DanWei) {

        this.PrinoNex_Name=PrinoNex_Name;
        this.id=id;
        this.PrinoNex_ZhiWu=PrinoNex_ZhiWu;
        this.PrinoNex_RiQi=PrinoNex_RiQi;
        this.Prinonex_DanWei=Prinonex_DanWei;
    }

    public String getid(){
        return id;
    }
    public String getPrinoNex_Name(){
        return PrinoNex_Name;
    }
    public String getPrinoNex_ZhiWu(){
        return PrinoNex_ZhiWu;
    }
    public String getPrinoNex_RiQi(){
        return PrinoNex_RiQi;
    }
    /**
     * The lowercase "d" in getPrinonex_DanWei matches the field name, unlike the other PrinoNex
     * getters.
     */
    public String getPrinonex_DanWei(){
        return Prinonex_DanWei;
    }


}
