/*
 * Holds one feedback entry as four strings: an id and three text values. All four are fixed at
 * construction.
 */
package entity;

public class YiJian {
	private String id;//意见id
	private String ToCun;
	private String ToXiang;
	private String ToXian;

	
	/**
	 * Assignment order inside the constructor does not matter; each parameter goes to the field of
	 * the same name.
	 */
	public YiJian(String id, String ToCun,String ToXiang,String ToXian){
		this.ToCun=ToCun;
		this.id=id;
		this.ToXiang=ToXiang;
		this.ToXian= ToXian;

}
	
	
	public String getid() {
		return id;

	
	}
	public  String getToCun(){
		return ToCun;

		
	}
	public  String getToXiang(){
		return ToXiang;
	}

	public  String getToXian(){
		return ToXian;
	}

	
}
