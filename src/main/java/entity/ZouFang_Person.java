/*
 * Four strings identifying a responsible person, set only by the constructor.
 */
package entity;

/***
 * @ClassName: ZouFang_Person
 * @Description: TODO(责任人信息)
 */
public class ZouFang_Person {
	private String Realname;//人员名称
	private String StaffName;
	private String FarmName;
	private String PositionName;

	/**
	 * Argument order: Realname, StaffName, FarmName, PositionName.
	 */
	public ZouFang_Person(String Realname, String StaffName,
                          String FarmName,String PositionName) {
		this.Realname=Realname;
		this.StaffName=StaffName;
		this.FarmName=FarmName;
		this.PositionName=PositionName;

	}
	/**
	 * Lowercase getRealname, unlike BangFuPerson's GetRealname for the same four-field shape.
	 */
	public String getRealname() {
		return Realname;
	}

	public  String getStaffName(){
	return StaffName;
}

	
	public String getFarmName(){
		return FarmName;
}

	
	public String getPositionName(){
		return PositionName;
}
	

	
}
