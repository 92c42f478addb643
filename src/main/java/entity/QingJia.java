/*
 * Holds one leave record: an int id and ten strings. The constructor fills all eleven fields once,
 * and each field has a getter but no setter.
 */
package entity;

public class QingJia {
	private int id;
	private String Realname;//姓名
	private String Qjlx;//假期类型
	private String Kssj;//开始时间
	private String Jssx;//结束时间
	private String Qjsy;//假期事由
	private String CreatTime;//时间
	private String YiDu;//是否已读
	private String Position;
	private String Org;
	/**
	 * Kept as text, like YiDu, so callers compare strings rather than booleans.
	 */
	private String IsShenPi;
	/**
	 * Order: id, Realname, Qjlx, Kssj, Jssx, Qjsy, CreatTime, YiDu, Position, Org, IsShenPi. Ten
	 * of these are adjacent Strings, so a swap still compiles.
	 */
	public QingJia(int id, String Realname,String Qjlx,
			String Kssj,String Jssx,String Qjsy,String CreatTime, String YiDu,String Position,String Org,String IsShenPi){
		this.id=id;
		this.Realname=Realname;
		this.Qjlx=Qjlx;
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
	public  String getIsShenPi(){
	return IsShenPi;
}

	public  String getQjlx(){
		return Qjlx;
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


}
