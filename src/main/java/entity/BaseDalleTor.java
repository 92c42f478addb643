package entity;

/***
 * 基础扶贫户信息
 * @ClassName: BaseDalleTor 
 *
 */
public class BaseDalleTor {

	private String HuzhuName;//户主名称
	private String id;//扶贫户ID
	
	/**
	 * Both fields are set only here and never change afterwards.
	 */
	public BaseDalleTor(String HuzhuName, String id){
		this.HuzhuName=HuzhuName;
		this.id=id;
	}
}
