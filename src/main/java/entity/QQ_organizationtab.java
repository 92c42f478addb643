/*
 * An organization name, a code and a person count, all held as strings and set only by the
 * constructor.
 */
package entity;

public class QQ_organizationtab{
	private String zzmc;
	private String code;
	private String personcount;

	public QQ_organizationtab(String zzmc, String code, String personcount) {
		this.zzmc = zzmc;
		this.code=code;
		this.personcount=personcount;
	}

	public String getzzmc() {
		return zzmc;
	}

	/**
	 * getPersonCount and getcpersoncount both return the same personcount field.
	 */
	public String getPersonCount() {
		return personcount;
	}
	public String getcode() {
		return code;
	}
	public String getcpersoncount()
	{
		return personcount;

	}
}
