/*
 * Plain row object for one chapter, with an empty constructor and one that takes all fourteen
 * columns in order. Every number and flag is boxed, so any of them may be null. Reading one into a
 * primitive, as in int n = getNumberOfPage(), throws a NullPointerException when it is.
 */
package comic.qingman.lib.uimoudel.comic.model;

/**
 * One chapter of a comic as the table CHAPTER_OBJ_DATA keeps it (ChapterObjDataDao); chapterId is the server's chapter id, primaryKey the row key.
 */
public class ChapterObj {

    /**
     * Long row key. PageObjData and ChapterDownLoadData refer to chapters through the String
     * chapterId instead.
     */
    private Long primaryKey;
    private String chapterId;
    /**
     * numberOfPage, type, order, thumbs and comments are Integer, while created and size are Long.
     */
    private Integer numberOfPage;
    private String name;
    private String resource;
    private Integer type;
    private Integer order;
    private String title;
    private Boolean published;
    private Long created;
    private Integer thumbs;
    private Long size;
    private Integer comments;
    /**
     * Ties the chapter to its comic by the comic's string id.
     */
    private String comicId;

    /**
     * Leaves every field null.
     */
    public ChapterObj() {
    }

    /**
     * Several neighbouring arguments share a type, such as name, resource or type, order, so a
     * swap among them still compiles; keep the listed order.
     */
    public ChapterObj(Long primaryKey, String chapterId, Integer numberOfPage, String name, String resource, Integer type, Integer order, String title, Boolean published, Long created, Integer thumbs, Long size, Integer comments, String comicId) {
        this.primaryKey = primaryKey;
        this.chapterId = chapterId;
        this.numberOfPage = numberOfPage;
        this.name = name;
        this.resource = resource;
        this.type = type;
        this.order = order;
        this.title = title;
        this.published = published;
        this.created = created;
        this.thumbs = thumbs;
        this.size = size;
        this.comments = comments;
        this.comicId = comicId;
    }

    public Long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(Long primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getNumberOfPage() {
        return numberOfPage;
    }

    public void setNumberOfPage(Integer numberOfPage) {
        this.numberOfPage = numberOfPage;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the boxed value, so if (chapter.isPublished()) throws when published is null;
     * Boolean.TRUE.equals(chapter.isPublished()) reads null as false.
     */
    public Boolean isPublished() {
        return published;
    }

    public void setPublished(Boolean published) {
        this.published = published;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public Integer getThumbs() {
        return thumbs;
    }

    public void setThumbs(Integer thumbs) {
        this.thumbs = thumbs;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }
}
