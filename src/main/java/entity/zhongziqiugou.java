/*
 * Holds one listing as eleven String fields that the constructor sets together, each with a plain
 * getter and setter and no checks. Because all eleven parameters are Strings, callers must pass
 * them in declared order: ChanpinID, xqzt, zhonglei, pinzhong, dw, sl, danjia, lxr, lxdh, fbrq,
 * sscz. Swapped arguments still compile and are stored in the wrong fields.
 */
package entity;

public class zhongziqiugou {
        private String id;
        private String xqzt;
        private String zhonglei;
        private String pinzhong;// 品种
        private String dw ;// 单位
        /**
         * Quantity is kept as text, so a caller that does arithmetic must parse it first.
         */
        private String sl ;// 数量
        /**
         * Price is kept as text like the quantity and is returned exactly as stored.
         */
        private String danjia ;// 价格
        private String lxr ;// 联系人
        private String lxdh ;// 联系电话
        private String fbrq;// 发布日期
        private String sscz;
        /**
         * The ChanpinID argument is stored as id.
         */
        public zhongziqiugou(String ChanpinID,String xqzt,String zhonglei,String pinzhong,String dw,String sl ,String danjia ,String lxr,String
        lxdh,String fbrq,String sscz) {
            this.id = ChanpinID;
            this.xqzt = xqzt;
            this.zhonglei = zhonglei;
            this.pinzhong = pinzhong;
            this.dw=dw;
            this.sl=sl ;
            this.danjia= danjia ;
            this.lxr=lxr;
            this.lxdh= lxdh ;
            this.fbrq=fbrq;
            this.sscz=sscz;
        }
        /**
         * Only getId and setId are capitalised; the other accessors use the lowercase field name,
         * such as getxqzt.
         */
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }public String getxqzt() {
            return xqzt;
        }
        public void setxqzt(String xqzt) {
            this.xqzt = xqzt;
        }public String getzhonglei() {
            return zhonglei;
        }
        public void setzhonglei(String zhonglei) {
            this.zhonglei = zhonglei;
        }
        public String getpinzhong() {
            return pinzhong;
        }
        public void setpinzhong(String pinzhong) {
            this.pinzhong = pinzhong;
        }
        public String getdw() {
            return dw;
        }
        public void setdw(String dw) {
            this.dw = dw;
        }public String getsl() {
            return sl;
        }
        public void setsl(String sl) {
            this.sl = sl;
        }public String getdanjia() {
            return danjia;
        }
        public void setdanjia(String danjia) {
            this.danjia = danjia;
        }public String getlxdh() {
            return lxdh;
        }
        public void setlxdh(String lxdh) {
            this.lxdh = lxdh;
        }public String getlxr() {
            return lxr;
        }
        public void setlxr(String lxr) {
            this.lxr = lxr;
        }public String getfbrq() {
            return fbrq;
        }
        public void setfbrq(String fbrq) {
            this.fbrq = fbrq;
        }public String getsscz() {
            return sscz;
        }
        public void setsscz(String sscz) {
            this.sscz = sscz;
        }
}
