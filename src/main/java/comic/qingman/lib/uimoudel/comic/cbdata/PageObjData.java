/*
 * Plain row object for one page, with a constructor that takes every column at once. Nothing here
 * reads or checks the values. comicid and chapterId tie the page to its comic and chapter by their
 * string ids.
 */
package comic.qingman.lib.uimoudel.comic.cbdata;

/**
 * One page picture of a chapter as the table PAGE_OBJ_DATA keeps it (PageObjDataDao): its address,
 * size in bytes and pixels, and its place (order) in the chapter.
 */
public class PageObjData {

    /**
     * Boxed Long, so it can hold null.
     */
    private Long id;
    private String resource;
    /**
     * Also boxed, so a missing size is null rather than 0; unboxing a null into a long throws.
     */
    private Long byteSize;
    private int height;
    private int order;
    private int width;
    private String comicid;
    private String chapterId;

    /**
     * The arguments follow field order. The ints height, order and width sit together, so swapping
     * two of them still compiles and goes unnoticed.
     */
    public PageObjData(Long id, String resource, Long byteSize, int height, int order, int width, String comicid, String chapterId) {
        this.id = id;
        this.resource = resource;
        this.byteSize = byteSize;
        this.height = height;
        this.order = order;
        this.width = width;
        this.comicid = comicid;
        this.chapterId = chapterId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public Long getByteSize() {
        return byteSize;
    }

    public void setByteSize(Long byteSize) {
        this.byteSize = byteSize;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getComicid() {
        return comicid;
    }

    public void setComicid(String comicid) {
        this.comicid = comicid;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
}
