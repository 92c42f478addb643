/*
 * Holds one visit entry as five strings, set once by the constructor and read through getters.
 */
package entity;

public class ThreeMonthByCyraFen {
	private String bfdx;//走放对象
	private String date;//走放时间
	private String id;//走放ID
	private String bftime;//走放时间2
	private String bfnr;//走放内容

	/**
	 * Argument order: bfdx, date, id, bftime, bfnr, with id in the middle.
	 */
	public ThreeMonthByCyraFen(String bfdx,String date,String id,String bftime,String bfnr)
	{
		this.bfdx=bfdx;
		this.date=date;
		this.id=id;
		this.bftime=bftime;
		this.bfnr=bfnr;
		

}
	public String getbfdx()
	{
		return bfdx;
	}
	public String getdate()
	{
		return date;
	}
	/**
	 * Uppercase getID returns the lowercase id field.
	 */
	public String getID()
	{
		return id;
	}
	public String getbftime()
	{
		return bftime;
	}
	public String getbfnr()
	{
		return bfnr;
	}

}
