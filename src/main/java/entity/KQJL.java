/*
 * Holds one day's attendance as strings. The constructor fills datetime, qdzt, qdsj, IsShenPi and
 * datetime1, and every field has a getter with no setter.
 */
package entity;

/**
 *考勤记录
 */
public class KQJL {
	private String datetime;//考勤日期
	private String qdsj;//签到时间
	private String qtsj;//签退时间

	private String qdzt;//签到状态
	private String qtzt;//签退状态
	/**
	 * Holds its state as text, not as a boolean.
	 */
	private String IsShenPi;
	private String datetime1;

	/**
	 * Argument order differs from field order: the status qdzt comes before the time qdsj, so
	 * callers pass (datetime, qdzt, qdsj, IsShenPi, datetime1).
	 */
	public KQJL( String datetime,String qdzt, String qdsj,  String IsShenPi,String datetime1) {
		this.datetime=datetime;
		this.qdzt =qdzt;
		this.qdsj = qdsj;
		this.IsShenPi=IsShenPi;
		this.datetime1=datetime1;
	}
	
	public String getIsShenPi() {
		return IsShenPi;
	}
	public String getdatetime() {
		return datetime;
	}
	public String getdatetime1() {
		return datetime1;
	}
	public String getqdzt() {
		return qdzt;
	}
	public String getqtzt() {
		return qtzt;
	}
	public String getqdsj() {
		return qdsj;
	}
	public String getqtsj() {
		return qtsj;
	}
}
