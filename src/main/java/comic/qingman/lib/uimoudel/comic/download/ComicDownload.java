/*
 * Plain row object with one constructor for all four columns. It holds a chapter's content as one
 * string, keyed by comic and chapter ids.
 */
package comic.qingman.lib.uimoudel.comic.download;

/**
 * A downloaded chapter's content as the table COMIC_DOWNLOAD_DATA keeps it (ComicDownloadDataDao).
 */
public class ComicDownload {

    /**
     * Boxed, so it may be null.
     */
    private Long primaryKey;
    private String comicId;
    private String chapterId;
    private String content;

    /**
     * comicId, chapterId and content are all strings, so passing them in the wrong order still
     * compiles; follow the parameter order exactly.
     */
    public ComicDownload(Long primaryKey, String comicId, String chapterId, String content) {
        this.primaryKey = primaryKey;
        this.comicId = comicId;
        this.chapterId = chapterId;
        this.content = content;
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

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
