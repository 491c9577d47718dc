/*
 * Plain row object with one constructor for all three columns; HistoryManager reads these rows to
 * build the reading history.
 */
package comic.qingman.lib.uimoudel.comic.data;

/**
 * When a comic was last read, as the table COMIC_HISTORY_DATA keeps it (ComicHistoryDataDao).
 */
public class ComicHistory {

    /**
     * Boxed, so it may be null.
     */
    private Long primaryKey;
    private String comicId;
    /**
     * Milliseconds. HistoryManager keeps rows where this is at least now minus the requested age,
     * and sorts them by it, newest first.
     */
    private Long lastReadTime;

    public ComicHistory(Long primaryKey, String comicId, Long lastReadTime) {
        this.primaryKey = primaryKey;
        this.comicId = comicId;
        this.lastReadTime = lastReadTime;
    }

    public Long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(Long primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public Long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(Long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }
}
