/*
 * Plain holder for the update answer, filled through setters with no checks.
 */
package comic.qingman.lib.uimoudel.app.cbdata;

/**
 * The answer of the update check: type and is_update are 1 when a newer version is offered,
 * version is its name, url its download address, content what it brings.
 */
public class CbUpdateData {

    /**
     * Both int flags stay 0 when never set, so an empty answer reads as no update offered.
     */
    private int type;
    private int is_update;
    /**
     * version is a name string, not a number; nothing here compares it with anything.
     */
    private String version;
    private String url;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_update() {
        return is_update;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
