/*
 * Holds one performer's account id, handle and picture URL. As a nested Performance field it maps
 * by field name, because none of its fields carry annotations; account_id defaults to 0 when the
 * JSON omits it.
 */
package model;

public class Performer {
    private long account_id;
    private String handle;
    private String pic_url;

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
