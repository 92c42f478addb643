/*
 * Holds one request record: an int id and nine strings. The constructor fills all ten fields once,
 * and each field has a getter and no setter.
 */
package entity;

public class IxleRix {
	private int id;
	private String Realname;//姓名
	private String Kssj;//开始时间
	private String Jssx;//结束时间
	private String Qjsy;//事由
	private String CreatTime;//时间
	/**
	 * Kept as a string rather than a boolean, so callers compare its text.
	 */
	private String YiDu;//是否已读
	private String Position;
	private String Org;
	private String IsShenPi;
	/**
	 * Parameters follow field order: id, Realname, Kssj, Jssx, Qjsy, CreatTime, YiDu, Position,
	 * Org, IsShenPi.
	 */
	public IxleRix(int id, String Realname,
                  String Kssj,String Jssx,String Qjsy,String CreatTime, String YiDu,String Position,String Org,String IsShenPi){
		this.id=id;
		this.Realname=Realname;
		this.Kssj=Kssj;
		this.Jssx=Jssx;
		this.Qjsy=Qjsy;
		this.CreatTime=CreatTime;
		this.YiDu=YiDu;
		this.Position=Position;
		this.Org=Org;
		this.IsShenPi=IsShenPi;
	}

	/**
	 * Boxes the primitive id, so the result is never null.
	 */
	public Integer getId(){
		return id;
}

	public  String getRealname(){
	return Realname;
}
	public  String getKssj(){
	return Kssj;
}
	
	public  String getJssx(){
		return Jssx;
}
	
	public  String getQjsy(){
		return Qjsy;
}
	
	public String getCreatTime(){
		return CreatTime;
}
	

	public String getYiDu(){
		return YiDu;
}

	public String getPosition(){
		return Position;
}

	public String getOrg(){
		return Org;
	}
	public String getIsShenPi(){
		return IsShenPi;
	}

}
