/*
 * Plain row object for one comic. The twenty-argument constructor fills every stored column, while
 * collected and lastUpdated sit outside it, default to false and 0, and are written only through
 * their setters. Every stored number and flag is boxed, so any of them may be null, and unboxing a
 * null into a primitive throws.
 */
package comic.qingman.lib.uimoudel.comic.model;

/**
 * A comic as the table COMIC_OBJ_DATA keeps it (ComicObjDataDao). id is the row key, comicId the
 * server's comic id; resource and infoResource are the cover and the wide cover address, watchs the
 * read count, numberOfChapter the number of the last chapter, lastReadChapterId where reading goes
 * on. collected and lastUpdated are not stored.
 */
public class ComicInfo {

    /**
     * Long row key, distinct from the String comicId; HistoryManager looks comics up by a String
     * comic id.
     */
    private Long id;
    private String comicId;
    /**
     * Integer, so it can be null; unboxing it then throws.
     */
    private Integer numberOfChapter;
    private String name;
    private String resource;
    private String infoResource;
    private String intro;
    /**
     * published and finished are Boolean; Boolean.TRUE.equals(getFinished()) reads null as false.
     */
    private Boolean published;
    private Boolean finished;
    private Long created;
    private Long updated;
    private String types;
    private Integer comments;
    private Integer thumbs;
    /**
     * watchs and bookshelfs are Long, while comments and thumbs are Integer.
     */
    private Long watchs;
    private Long bookshelfs;
    private String author;
    private String lables;
    /**
     * Integer, not Boolean; nothing here checks its values.
     */
    private Integer hasUpdate;
    /**
     * HistoryManager reads this to fill a HistoryEntry's chapter, so null here leaves that entry's
     * chapter null.
     */
    private String lastReadChapterId;
    /**
     * Not a constructor argument, so a ComicInfo built from a row starts with collected false and
     * lastUpdated 0 until the setters run.
     */
    private boolean collected;
    private long lastUpdated;

    /**
     * Leaves every boxed and String field null, collected false and lastUpdated 0.
     */
    public ComicInfo() {
    }

    /**
     * The twenty arguments follow field order up to lastReadChapterId. Several neighbours share a
     * type, such as name, resource, infoResource, intro or the Integer pair comments, thumbs, so a
     * swap compiles silently.
     */
    public ComicInfo(Long id, String comicId, Integer numberOfChapter, String name, String resource, String infoResource, String intro, Boolean published, Boolean finished, Long created, Long updated, String types, Integer comments, Integer thumbs, Long watchs, Long bookshelfs, String author, String lables, Integer hasUpdate, String lastReadChapterId) {
        this.id = id;
        this.comicId = comicId;
        this.numberOfChapter = numberOfChapter;
        this.name = name;
        this.resource = resource;
        this.infoResource = infoResource;
        this.intro = intro;
        this.published = published;
        this.finished = finished;
        this.created = created;
        this.updated = updated;
        this.types = types;
        this.comments = comments;
        this.thumbs = thumbs;
        this.watchs = watchs;
        this.bookshelfs = bookshelfs;
        this.author = author;
        this.lables = lables;
        this.hasUpdate = hasUpdate;
        this.lastReadChapterId = lastReadChapterId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public Integer getNumberOfChapter() {
        return numberOfChapter;
    }

    public void setNumberOfChapter(Integer numberOfChapter) {
        this.numberOfChapter = numberOfChapter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getInfoResource() {
        return infoResource;
    }

    public void setInfoResource(String infoResource) {
        this.infoResource = infoResource;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Boolean getPublished() {
        return published;
    }

    public void setPublished(Boolean published) {
        this.published = published;
    }

    public Boolean getFinished() {
        return finished;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public Long getUpdated() {
        return updated;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public Integer getThumbs() {
        return thumbs;
    }

    public void setThumbs(Integer thumbs) {
        this.thumbs = thumbs;
    }

    public Long getWatchs() {
        return watchs;
    }

    public void setWatchs(Long watchs) {
        this.watchs = watchs;
    }

    public Long getBookshelfs() {
        return bookshelfs;
    }

    public void setBookshelfs(Long bookshelfs) {
        this.bookshelfs = bookshelfs;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLables() {
        return lables;
    }

    public void setLables(String lables) {
        this.lables = lables;
    }

    public Integer getHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(Integer hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public String getLastReadChapterId() {
        return lastReadChapterId;
    }

    public void setLastReadChapterId(String lastReadChapterId) {
        this.lastReadChapterId = lastReadChapterId;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    /**
     * lastUpdated is a primitive long, so it is 0 rather than null when never set, unlike the
     * boxed updated.
     */
    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
