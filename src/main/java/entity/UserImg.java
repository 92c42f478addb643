/*
 * Holds a staff name and an image URL, set by the constructor. id and chmc are filled only through
 * their setters and stay null until those setters are called.
 */
package entity;

/**
 * 头像
 */
public class UserImg {
	private String chmc;
	private String id;
	private String StaffName;
	private String imgurl;
	/**
	 * Only StaffName and imgurl are taken here, and neither of them has a setter.
	 */
	public UserImg(String StaffName,String imgurl ){
	this.StaffName=StaffName;
	this.imgurl=imgurl;
	}

	public String getid() {
		return id;
	}

	public void setid(String id) {
		this.id = id;
	}

	public String getchmc() {
		return chmc;
	}
	public void setchmc(String chmc){
		this.chmc=chmc;
	}

	public String getimgurl() {
		return imgurl;
	}
	public String getStaffName() {
		return StaffName;
	}
}
