/*
 * Read-only record of eight string fields, including MaxPrice, MinPrice and AvgPrice kept as text,
 * so nothing here compares or parses them.
 */
package entity;

public class price {
    private String CPName;
    private String JYDD;
    private String MaxPrice;
    private String MinPrice;
    private String AvgPrice;
    private String JYDate;
    private String ChanDi;
    private String ID;

    /**
     * Argument order differs from field order: ChanDi comes sixth and JYDate seventh. Swapping
     * them at a call site silently stores each value in the other's field.
     */
    public price(String CPName, String JYDD, String MaxPrice, String MinPrice,
                    String AvgPrice, String ChanDi,String JYDate,String ID) {
        this.CPName = CPName;
        this.JYDD = JYDD;
        this.MaxPrice = MaxPrice;
        this.MinPrice = MinPrice;
        this.AvgPrice = AvgPrice;
        this.JYDate = JYDate;
        this.ChanDi=ChanDi;
        this.ID=ID;

    }
    public String getID(){
        return ID;
    }
    public String getCPName() {
        return CPName;
    }

    public String getJYDD() {
        return JYDD;
    }

    public String getMaxPrice() {
        return MaxPrice;
    }

    public String getMinPrice() {
        return MinPrice;
    }
    public String getAvgPrice(){return AvgPrice;}
    public String getJYDate(){return JYDate;}
    public String getChanDi(){return ChanDi;}

}
