/*
 * Holds a single name string, which stays null until setName is called.
 */
package comic.qingman.lib.uimoudel.comic.cbdata;

/**
 * One subject (type) of a comic, by name.
 */
public class CbComicTypesData {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
