/*
 * Plain row object for one shelf entry. It has an empty constructor for filling by setters and one
 * that takes every column in order.
 */
package comic.qingman.lib.uimoudel.comic.model;

/**
 * A comic on the shelf as the table BOOKS_OBJ_DATA keeps it (BooksObjDataDao).
 */
public class BookObjData {

    /**
     * Boxed row key, so it may be null. lastRead and created are boxed too and may be null, unlike
     * the int fields, which default to 0.
     */
    private Long dbId;
    private int orderIndex;
    private int progress;
    private Long lastRead;
    private Long created;
    private int status;
    /**
     * userId and comicId tie the entry to a user and a comic by their string ids.
     */
    private String userId;
    private String comicId;

    /**
     * Leaves every boxed and String field null and every int 0.
     */
    public BookObjData() {
    }

    /**
     * The order is dbId, orderIndex, progress, lastRead, created, status, userId, comicId.
     * Swapping any two of the ints, the Longs or the Strings still compiles.
     */
    public BookObjData(Long dbId, int orderIndex, int progress, Long lastRead, Long created, int status, String userId, String comicId) {
        this.dbId = dbId;
        this.orderIndex = orderIndex;
        this.progress = progress;
        this.lastRead = lastRead;
        this.created = created;
        this.status = status;
        this.userId = userId;
        this.comicId = comicId;
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Long getLastRead() {
        return lastRead;
    }

    public void setLastRead(Long lastRead) {
        this.lastRead = lastRead;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }
}
