/*
 * Read-only record of nine string fields, QHName through ID. Each is set once by the constructor
 * and returned unchanged by its getter, and no setter exists.
 */
package entity;

public class ctpf {
    private String QHName;
    private String DiKuaiMC;
    private String TYNumber;
    private String NongHu;
    private String JJD;
    private String YXL;
    private String SXJ;
    private String PHZ;
    private String ID;

    /**
     * Parameters follow field declaration order with ID last, so a caller building a ctpf from a
     * row must pass the identifier as the ninth argument.
     */
    public ctpf(String QHName, String DiKuaiMC, String TYNumber, String NongHu,
                    String JJD, String YXL,String SXJ,String PHZ,String ID) {
        this.QHName = QHName;
        this.DiKuaiMC = DiKuaiMC;
        this.TYNumber = TYNumber;
        this.NongHu = NongHu;
        this.JJD = JJD;
        this.YXL = YXL;
        this.SXJ=SXJ;
        this.PHZ=PHZ;
        this.ID=ID;
    }

    public String getQHName() {
        return QHName;
    }

    public String getDiKuaiMC() {
        return DiKuaiMC;
    }

    public String getTYNumber() {
        return TYNumber;
    }

    public String getNongHu() {
        return NongHu;
    }

    public String getJJD() {
        return JJD;
    }
    public String getYXL(){return YXL;}
    public String getSXJ(){return SXJ;}
    public String getPHZ(){return PHZ;}
    public String getID(){return ID;}
}
