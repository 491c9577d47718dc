/*
 * Plain row object for one chapter of the download list, with a constructor for all five columns
 * and a getter and setter for each.
 */
package comic.qingman.lib.uimoudel.comic.download;

/**
 * A chapter in the download list as the table CHAPTER_DOWN_LOAD_DATA keeps it (ChapterDownLoadDataDao).
 */
public class ChapterDownLoadData {

    /**
     * Boxed Long row key, so it may be null; comicId and chapterId name the chapter by its string
     * ids.
     */
    private Long dbId;
    private String comicId;
    private String chapterId;
    /**
     * serialNum and status are plain ints that default to 0; nothing here checks their values.
     */
    private int serialNum;
    private int status;

    /**
     * The argument order is dbId, comicId, chapterId, serialNum, status; swapping the two strings
     * or the two ints still compiles.
     */
    public ChapterDownLoadData(Long dbId, String comicId, String chapterId, int serialNum, int status) {
        this.dbId = dbId;
        this.comicId = comicId;
        this.chapterId = chapterId;
        this.serialNum = serialNum;
        this.status = status;
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
