/*
 * Holds Realname and StaffName strings, both set once by the constructor in that order, with no
 * setters.
 */
package entity;

public class rbxzr {
    private String Realname;

    private String StaffName;

    public rbxzr(String Realname,String StaffName) {
        this.Realname = Realname;
        this.StaffName=StaffName;
    }

    /**
     * getID returns StaffName, and getPerson returns Realname.
     */
    public String getID(){
        return StaffName;
    }
    public String getPerson(){
        return Realname;
    }
}
