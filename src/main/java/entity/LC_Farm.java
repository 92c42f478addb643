/*
 * A code and a name, both fixed when the object is built.
 */
package entity;

/***
 * @ClassName: LC_Farm
 * @Description: TODO(联村项目信息)
 */
public class LC_Farm {
	private String FarmCode;//管辖范围编号
	private String FarmName;//管辖范围名称

	public LC_Farm(String FarmCode, String FarmName) {
		this.FarmCode=FarmCode;
		this.FarmName=FarmName;

	}

	/**
	 * Spelled getlFarmCode; callers must use this exact name to read FarmCode.
	 */
	public String getlFarmCode() {
		return FarmCode;
	}
	public String getFarmName() {
		return FarmName;
	}

}
