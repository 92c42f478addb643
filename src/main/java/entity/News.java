/*
 * Holds one news item as six strings. The constructor sets them once and getters read them back,
 * with no setters.
 */
package entity;

/***
 * @ClassName: News
 *
 */
public class News {
	
	private String MingCheng;//名称
	private String Time;//时间
	private String NeiRong;//内容摘要
	private String PeoPle;//创建人
	private String Img;
	private String Id;//ID
	
	/**
	 * Argument order: MingCheng, Time, NeiRong, PeoPle, Img, Id, with Id last.
	 */
	public News(String MingCheng, String Time, String NeiRong, String PeoPle,String Img,String Id){
		this.MingCheng=MingCheng;
		this.Time=Time;
		this.NeiRong=NeiRong;
		this.PeoPle=PeoPle;
		this.Img=Img;
		this.Id=Id;
		
}
	public String getId(){
		return Id;
	}
	public String getMingCheng() {
		return MingCheng;
	}
	public String getTime(){
		return Time;
	}
	public String getNeiRong(){
		return NeiRong;
	}
	public String getPeoPle(){
		return PeoPle;
	}
	public String getImg(){
		return Img;
	}
	
}
