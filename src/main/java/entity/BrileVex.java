/*
 * Holds one record of thirteen values: an int id and twelve strings. The constructor fills every
 * field once, and each field has a getter but no setter, so a record cannot change after it is
 * built.
 */
package entity;

public class BrileVex {
	private int id;
	private String Realname;//姓名
	private String Jrwcgz;
	private String Wwcgz;
	private String Xxtgz;
	private String Bz;
	private String Img;
	private String Fgs;
	private String CreatTime;//时间
	private String IsRiBao;
	private String YiDu;
	private String Position;
	private String zzmc;
	/**
	 * Twelve of these arguments are adjacent Strings, so two of them can be swapped without a
	 * compile error; callers must match this exact order.
	 */
	public BrileVex(int id, String Realname, String Jrwcgz,String Wwcgz,String Xxtgz,String Bz,
			String Img, String Fgs,String CreatTime,String IsRiBao,String YiDu,String Position,String zzmc){
		this.id=id;
		this.Realname=Realname;
		this.Jrwcgz=Jrwcgz;
		this.Wwcgz=Wwcgz;
		this.Xxtgz=Xxtgz;
		this.Bz=Bz;
		this.Img=Img;
		this.Fgs=Fgs;
		this.CreatTime=CreatTime;
		this.IsRiBao=IsRiBao;
		this.YiDu=YiDu;
		this.Position=Position;
		this.zzmc=zzmc;
	}

	/**
	 * Boxes the primitive id into an Integer, so this never returns null.
	 */
	public Integer getId(){
		return id;
}
	public String getzzmc(){
		return zzmc;
	}
	/**
	 * Returns the Position field under the name getPositionName.
	 */
	public String getPositionName(){
	return Position;
}
	public  String getRealname(){
	return Realname;
}
	public  String getYiDu(){
	return YiDu;
}

	public  String getJrwcgz(){
		return Jrwcgz;
}

	public  String getWwcgz(){
		return Wwcgz;
}

	
	public  String getXxtgz(){
		return Xxtgz;
}
	
	public  String getBz(){
		return Bz;
}
	
	public String getImg(){
		return Img;
}
	
	public String getFgs(){
		return Fgs;
}

	public String getCreatTime(){
		return CreatTime;
		
}
	public String getIsRiBao(){
		return IsRiBao;
}

}
