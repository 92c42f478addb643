/*
 * Holds fifteen string fields, from id and zrzt through imgurl, fbrq and sscz. All are set
 * together by a fifteen-argument constructor, and each can be read and replaced through its own
 * getter and setter. No value is parsed or checked, so dj stays text and any field may hold null
 * or an empty string.
 */
package entity;

public class zhongzizhuanrang {
        private String id;
    private String zrzt;
    private String zhonglei;
    private String pinzhong;// 品种
    private String dj ;// 单价
    private String dw ;// 单位
    private String jxs ;// 经销商
    private String dz ;// 地址
    private String lxdh ;// 联系电话
    private String lxr ;// 联系人
    private String cj;
    private String zzjs ;
    private String imgurl;
    private String fbrq;
    private String sscz;
        /**
         * Arguments follow field declaration order exactly: id, zrzt, zhonglei, pinzhong, dj, dw,
         * jxs, dz, lxdh, lxr, cj, zzjs, imgurl, fbrq, sscz. Since all are strings, the compiler
         * cannot catch two swapped arguments, such as lxdh and lxr in ninth and tenth place.
         */
        public zhongzizhuanrang(String id, String zrzt, String zhonglei, String pinzhong, String dj,String dw, String jxs, String dz,
                        String lxdh,String lxr,String cj,String zzjs, String imgurl,String fbrq,String sscz) {
            this.id = id;
            this.zrzt = zrzt;
            this.zhonglei = zhonglei;
            this.pinzhong = pinzhong;
            this.dj = dj;
            this.dw=dw;
            this.jxs = jxs;
            this.dz=dz;
            this.lxdh = lxdh;
            this.lxr=lxr;
            this.cj=cj;
            this.zzjs = zzjs;
            this.imgurl=imgurl;
            this.fbrq=fbrq;
            this.sscz=sscz;
        }
        /**
         * Apart from getId and setId, the accessors use a lowercase field suffix, for example
         * getpinzhong and setlxdh.
         */
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }public String getzrzt() {
            return zrzt;
        }
        public void setzrzt(String zrzt) {
            this.zrzt = zrzt;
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
        }public String getdj() {
            return dj;
        }
        public void setdj(String dj) {
            this.dj = dj;
        }public String getdw() {
            return dw;
        }
        public void setdw(String dw) {
            this.dw = dw;
        }public String getjxs() {
            return jxs;
        }
        public void setjxs(String jxs) {
            this.jxs = jxs;
        }public String getdz() {
            return dz;
        }
        public void setdz(String dz) {
            this.dz = dz;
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
        }public String getcj() {
            return cj;
        }
        public void setcj(String cj) {
            this.cj = cj;
        }public String getzzjs() {
            return zzjs;
        }
        public void setzzjs(String zzjs) {
            this.zzjs = zzjs;
        }public String getimgurl() {
            return imgurl;
        }
        public void setimgurl(String imgurl) {
            this.imgurl = imgurl;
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
