/*
 * Holds one attendance entry as nine strings read through getters, with no setters. The
 * constructor fills eight of them in one call.
 */
package entity;

/**
 * @ClassName: KaoQinEntity
 * @Description: TODO(考勤实体)
 *
 */
public class KaoQinEntity {
	private String RealName;
	private String Bqsj;
	private String BuQianShuoMing;
	private String Id;//id
	private String Position;//身份
	private String Org;//部门
	private String StaffName;
	private String Phone;//电话
	private String Inputdate;//签到时间
	
	/**
	 * Argument order: RealName, Bqsj, BuQianShuoMing, Id, Position, Org, StaffName, Inputdate.
	 * These are all Strings, so the compiler cannot catch a swap.
	 */
	public KaoQinEntity(String RealName, String Bqsj, String BuQianShuoMing,String Id,String Position,String Org, String StaffName,String Inputdate){
		this.RealName=RealName;
		this.Bqsj=Bqsj;
		this.BuQianShuoMing=BuQianShuoMing;
		this.Id=Id;
		this.Position=Position;
		this.Org=Org;
		this.StaffName=StaffName;
		this.Inputdate=Inputdate;
		
	}
	public String getInputdate(){
		return Inputdate;
	}
	public String getStaffName(){
		return StaffName;
	}
	public String getOrg(){
		return Org;
		
	}
	public String getPhone(){
		return Phone;
		
	}
	public String getPosition(){
		return Position;
		
	}
	public String getRealName(){
		return RealName;
		
	}
	public String getBqsj(){
		return Bqsj;
	}
	public String getBuQianShuoMing(){
		return BuQianShuoMing;
	}
    /**
     * Id is a String here, unlike the int id of some other records.
     */
    public String getId(){
    	return Id;
    }
			
}
