/*
 * Pairs an ID with a FileName, both fixed at construction; the constructor takes ID first.
 */
package entity;

public class nongchanpinimg_item {
    private String FileName;
    private String ID;
    public nongchanpinimg_item(String ID, String FileName) {

        this.FileName=FileName;
        this.ID=ID;
    }

    public String getID(){
        return ID;
    }
    public String getFileName(){
        return FileName;
    }

}
