/*
 * Holds one entry of string fields, id, pinming, danjia, danwei, lxr, sscz and fbrq. Each is set
 * by the constructor and can be replaced through a lowercase-named setter, while sl has a getter
 * but no setter or constructor argument.
 */
package entity;

public class nongyaoqiugou {
    private String id;
    private String pinming;// 品名
    private String danjia;// 单价
    private String danwei;// 单位
    private String lxr ;
    private String sscz;
    private String fbrq;
    // never set by the constructor
    private String sl;
    /**
     * The shangpinID argument is stored in id, so getId returns whatever value was passed there.
     */
    public nongyaoqiugou(String shangpinID,String pinming,String danjia,String danwei,String lxr,String sscz,String fbrq){
       this.id=shangpinID;
       this.pinming=pinming;
       this.danjia=danjia;
       this.danwei=danwei;
       this.lxr=lxr;
       this.sscz=sscz;
       this.fbrq=fbrq;

    }
    public String getId(){
        return id;
    }
    public void setId(String id){
        this.id=id;
    }
    public String getpinming(){
        return pinming;
    }
    public void setpinming(String pinming){
        this.pinming=pinming;
    }
    public String getdanjia(){
        return danjia;
    }
    public void setdanjia(String danjia){
        this.danjia=danjia;
    }
    public String getdanwei(){
        return danwei;
    }
    public void setdanwei(String danwei){
        this.danwei=danwei;
    }
    public String getlxr(){
        return lxr;
    }
    public void setlxr(String lxr){
        this.lxr=lxr;
    }

    /**
     * Since nothing in this class assigns sl, getsl returns null for every instance.
     */
    public String getsl(){
        return sl;
    }
    public String getsscz(){
        return sscz;
    }
    public void setsscz(String sscz){
        this.sscz=sscz;
    }
    public String getfbrq(){
        return fbrq;
    }
    public void setfbrq(String fbrq){
        this.fbrq=fbrq;
    }
}
