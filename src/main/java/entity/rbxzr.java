package entity;

public class rbxzr {
    private String Realname;

    private String id1;

    public rbxzr(String Realname,String id1) {
        this.Realname = Realname;
        this.id1=id1;
    }

    /**
     * getID returns id1, and getPerson returns Realname.
     */
    public String getID(){
        return id1;
    }
    public String getPerson(){
        return Realname;
    }
}
