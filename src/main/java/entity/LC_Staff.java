/*
 * Three strings describing one staff member, set only by the constructor and read through getters.
 */
package entity;

/***
 * @ClassName: LC_Staff
 * @Description: TODO(联村项目信息)
 */
public class LC_Staff {
	private String Realname;//人员名称
	private String StaffName;
	private String Position;

	/**
	 * Argument order is Realname, StaffName, Position.
	 */
	public LC_Staff(String Realname, String StaffName,String Position) {
		this.Realname=Realname;
		this.StaffName=StaffName;
		this.Position=Position;

	}

	public String getRealname() {
		return Realname;
	}
	public String getStaffName() {
		return StaffName;
	}
	public String getPosition() {
		return Position;
	}

}
