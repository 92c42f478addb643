/*
 * Holds one notice as four strings: id, content, a position name and a time. All four are fixed at
 * construction.
 */
package entity;

public class TongZhiGongGao {
	private String id;
	private String NeiRong;//内容
	private String PositionName;
	private String Time;//时间

	/**
	 * Order: id, NeiRong, PositionName, Time.
	 */
	public TongZhiGongGao(String id, String NeiRong,String PositionName,String Time){
		this.id=id;
		this.NeiRong=NeiRong;
		this.PositionName=PositionName;
		this.Time= Time;

}
	
	public String getId(){
		return id;
	}
	public String getNeiRong() {
		return NeiRong;
	}
	public  String getPositionName(){
		return PositionName;
	}
	public  String getTime(){
		return Time;
	}

	
}
