/*
 * Holds one visit as five strings: person, time, content, image and id. The constructor sets them
 * once, with no setters.
 */
package entity;

public class ZouFang {
	private String id;//走访id
	private String zoufangNeiRong;//内容
	private String zoufangperson;//人员
	private String zoufangtime;//时间
	private String Img;//图片
	
	/**
	 * Parameter order differs from field order: person, time, content, Img, then id last.
	 */
	public ZouFang(String zoufangperson, String zoufangtime, String zoufangNeiRong, String Img,String id){
		this.zoufangperson=zoufangperson;
		this.zoufangtime=zoufangtime;
		this.zoufangNeiRong=zoufangNeiRong;
		this.Img=Img;
		this.id=id;

}
	
	public  String getzoufangperson(){
		return zoufangperson;
	}
	public  String getzoufangtime(){
		return zoufangtime;
	}
	public  String getzoufangNeiRong(){
		return zoufangNeiRong;
	}
	public String getImg(){
		return Img;
		
	}
	public String getid() {
		return id;
}
	

	
}
