/*
 * Immutable value built by HistoryManager.getHistory, one for each history row.
 */
package comic.qingman.lib.uimoudel.comic.entity;

/**
 * One comic of the reading history: the comic, the chapter last read in it and when.
 */
public class HistoryEntry {
    private final String comicId;
    /**
     * Null when ComicRepository had no comic for the id.
     */
    private final String chapterId;
    /**
     * Milliseconds, copied from the row's lastReadTime.
     */
    private final long time;

    public HistoryEntry(String comicId, String chapterId, long time) {
        this.comicId = comicId;
        this.chapterId = chapterId;
        this.time = time;
    }

    public String getComicId() {
        return comicId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public long getTime() {
        return time;
    }
}
