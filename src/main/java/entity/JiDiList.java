/*
 * An ID and a name, both set once by the constructor and read back through getters.
 */
package entity;

public class JiDiList { 

	private String ID;
	private String jdmc;

	public JiDiList(String ID, String jdmc) {
		super();
		this.ID=ID;
		this.jdmc=jdmc;

	}

	public String getjdmc() {
		return jdmc;
	}
	public String getID() {
		return ID;
	}
}
