/*
 * Plain data holder for a channel update record: a client name, a package name and an is_update
 * flag, set and read only through its getters and setters.
 */
package comic.qingman.lib.uimoudel.app.cbdata;

public class CbChannelUpdateData {
    private String client_name;
    private String package_name;
    /**
     * Kept as a raw int; no value is checked or mapped here.
     */
    private int is_update;

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public int getIs_update() {
        return is_update;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }
}
