/*
 * Holds one household record as eight strings. The constructor sets all eight once and each has a
 * getter, with no setters.
 */
package entity;

/***
 * 贫困户dao 
 * @ClassName: DalleTor 
 *
 */
public class DalleTor {

	 private String id;//扶贫户ID
	 private String HuZhuCode;//户主CODE
	 private String HuzhuName;//户主名称
	 private String PinKunzhuangtai;
	 private String Adress_Cunshenqu;
	 /**
	  * Day and year counts are kept as strings, so callers must parse them before doing any
	  * arithmetic.
	  */
	 private String daycount;
	 private String yearcount;
	 
	 private String phone;

	 /**
	  * Argument order matches the order of the assignments below; because all eight are Strings,
	  * swapping two of them still compiles.
	  */
	 public DalleTor(String id,String HuZhuCode,String HuzhuName,String PinKunzhuangtai,String Adress_Cunshenqu,String daycount,String yearcount,String phone)
	 {
		 this.id=id;
		 this.HuZhuCode = HuZhuCode;
		 this.HuzhuName=HuzhuName;
		 this.PinKunzhuangtai=PinKunzhuangtai;
		 this.Adress_Cunshenqu=Adress_Cunshenqu;
		 this.daycount=daycount;
		 this.yearcount=yearcount;
		 this.phone=phone;

		 
		 
	}
	 /**
	  * Getter names here mix lowercase forms such as getyearcount with camel case such as
	  * getHuZhuCode; callers must use them exactly as written.
	  */
	 public String getyearcount()
	 {
		 return this.yearcount;
	 }
	 public String getdaycount()
	 {
		 return this.daycount;
	 }

	 public String getId()
	 {
		 return this.id;
	 }
	 public String getHuZhuCode()
	 {
		 return this.HuZhuCode;
	 }
	 public String getHuzhuName()
	 {
		 return this.HuzhuName;
	 }
	 public String getAdress_Cunshenqu()
	 {
		 return this.Adress_Cunshenqu;
	 }
	 public String getPinKunzhuangtai()
	 {
		 return this.PinKunzhuangtai;
	 }
	 public String getPhone()
	 {
		 return this.phone;
	 }

}
