/*
 * A code and an organization name. The constructor sets both, and setters can replace either one
 * later.
 */
package entity;

public class CityList { 

	private String Code;
	private String JiGouName;
	private String tdmc;

	/**
	 * super() only calls Object's constructor; the two fields are then assigned in argument order.
	 */
	public CityList(String Code, String JiGouName) {
		super();
		this.Code=Code;
		this.JiGouName=JiGouName;

	}

	public String getCode() {
		return Code;
	}

	public void setCode(String Code) {
		this.Code = Code;
	}
	
	public String getTdmc() {
		return tdmc;
	}

	public void setJiGouName(String JiGouName) {
		this.JiGouName = JiGouName;
	}
	
	public String getJiGouName() {
		return JiGouName;
	}
	

}
