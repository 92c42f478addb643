/*
 * Holds one land listing as ten strings. The constructor sets all ten, and each field also has its
 * own getter and setter, so any value can be changed after construction.
 */
package entity;

/**
 * 土地信息
 */
public class Tdzr {
	private String id;
	private String tdlx;
	private String fbrq;
	private String lznx;
	private String tdmc;
	private String lzqy;
	private String lzfs;
	private String mjdx;
	private String imgUrl;
	/**
	 * Price is held as a string, so callers must parse it before any arithmetic or sorting.
	 */
	private String jiage;
	
	/**
	 * Parameter order differs from field order: id, tdmc, fbrq, tdlx, mjdx, lznx, lzfs, imgUrl,
	 * jiage, lzqy. All ten are Strings, so callers must follow this sequence exactly or values
	 * silently land in the wrong fields.
	 */
	public Tdzr(String id, String tdmc, String fbrq, String tdlx, String mjdx,String lznx,String lzfs,String imgUrl,String jiage, String lzqy){
		this.id=id;
		this.tdmc=tdmc;
		this.fbrq=fbrq;
		this.tdlx=tdlx;
		this.mjdx=mjdx;
		this.lznx=lznx;
		this. lzfs=lzfs;
		this. imgUrl=imgUrl;
		this.jiage=jiage;
		this. lzqy=lzqy;
	};
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTdmc() {
		return tdmc;
	}
	public void setTdmc(String tdmc){
		this.tdmc=tdmc;
	}

	public String getFbrq() {
		return fbrq;
	}
	/**
	 * The setter is named setFbfq while the getter is getFbrq; both act on the fbrq field.
	 */
	public void setFbfq(String fbrq){
		this.fbrq = fbrq;
	}
	public String getTdlx() {
		return tdlx;
	}
	public void setTdlx(String tdlx) {
		this.tdlx = tdlx;
	}

	/**
	 * Lowercase getmjdx and getlzqy pair with setMjdx and setlzqy; callers must use these exact
	 * spellings.
	 */
	public String getmjdx() {
		return mjdx;
	}
	public void setMjdx(String mjdx) {
		this.mjdx = mjdx;
	}

	public String getLznx() {
		return lznx;
	}

	public void setLznx(String lznx) {
		this.lznx = lznx;
	}

	public String getLzfs() {
		return lzfs;
	}
	public void setLzfs(String lzfs) {
		this.lzfs = lzfs;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getJiage() {
		return jiage;
	}
	public void setJiage(String jiage) {
		this.jiage = jiage;
	}

	public String getlzqy() {
		return lzqy;
	}
	public void setlzqy(String lzqy) {
		this.lzqy = lzqy;
	}

}
