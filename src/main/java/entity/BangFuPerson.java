/*
 * Holds one assisted-staff record as four strings. The constructor sets them once and getters read
 * them back; there are no setters.
 */
package entity;

/***
 * @ClassName: BangFuPerson 
 * @Description: TODO(帮扶人员基本信息) 
 *
 */
public class BangFuPerson {
	private String Realname;//人员名称
	private String StaffName;
	private String FarmName;
	private String PositionName;
	/**
	 * Arguments are stored in this order, as given, nulls included: Realname, StaffName, FarmName,
	 * PositionName.
	 */
	public BangFuPerson(String Realname,String StaffName,String FarmName,String PositionName){
		this.Realname=Realname;
		this.StaffName=StaffName;
		this.FarmName=FarmName;
		this.PositionName=PositionName;
	}
	/**
	 * Starts with a capital G, unlike the other getters, so callers must use this exact spelling.
	 */
	public String GetRealname(){
		return this.Realname;
	}
	public String getStaffName(){
		return this.StaffName;
		
	}
	public String getFarmName(){
		return this.FarmName;
	}
	public String getPositionName(){
		return this.PositionName;
	}

}
