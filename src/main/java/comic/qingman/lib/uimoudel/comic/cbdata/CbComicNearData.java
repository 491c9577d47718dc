/*
 * Plain holder of two strings filled by setters.
 */
package comic.qingman.lib.uimoudel.comic.cbdata;

/**
 * A comic shown next to the one in the detail screen: its id and cover path.
 */
public class CbComicNearData {

    private String id;
    /**
     * resource is a path string, not a loaded picture; it stays null when never set.
     */
    private String resource;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
