/*
 * Maps chapter records from the server form into the local ChapterObj model, alone or as a list,
 * and rewrites image URLs onto a fixed image host. The single converter copies the chapter fields
 * and, when a stats block is present, its page count, thumbs and byte size. The list converter
 * calls it for each element, and StatsBean is the nested counters block read during that
 * conversion.
 */
package comic.qingman.lib.uimoudel.comic.cbdata;

import comic.qingman.lib.uimoudel.comic.model.ChapterObj;

import java.util.ArrayList;
import java.util.List;

public class CbComicChapterData {

    private String id;
    private String name;
    private String resource;
    private int type;
    private int order;
    private String title;
    private boolean published;
    private StatsBean stats;
    private long created;

    /**
     * Returns null for a null input; the chapter's id is stored as ChapterObj's chapterId.
     */
    public static ChapterObj changToChapterObjData(CbComicChapterData obj) {
        ChapterObj objData = null;
        if (obj == null) {
            return objData;
        } else {
            objData = new ChapterObj();
            objData.setChapterId(obj.getId());
            objData.setName(obj.getName());
            objData.setResource(obj.getResource());
            objData.setType(obj.getType());
            objData.setOrder(obj.getOrder());
            objData.setTitle(obj.getTitle());
            objData.setPublished(obj.isPublished());
            StatsBean statsBean = obj.getStats();
            objData.setCreated(obj.getCreated());
            // Without a stats block the page count, thumbs and size on the ChapterObj keep
            // whatever defaults ChapterObj gives them.
            if (statsBean != null) {
                objData.setNumberOfPage(statsBean.getPages());
                objData.setThumbs(statsBean.getThumbs());
                objData.setSize(statsBean.getBytes());
            }

            return objData;
        }
    }

    /**
     * Keeps everything from the first "/Public" on and puts the fixed image host in front, so
     * "cdn/a/Public/img/1.jpg" becomes that host followed by "/Public/img/1.jpg"; a url without
     * "/Public" comes back unchanged. The url must not be null, since indexOf is called on it
     * directly.
     */
    public static String getNewUrl(String url) {
        int beginIndex = url.indexOf("/Public");
        String header = url;
        if (beginIndex >= 0) {
            header = "http://image.comic.example" + url.substring(beginIndex);
        }
        return header;
    }

    public static List<ChapterObj> changToChapterObjDatas(List<CbComicChapterData> obj) {
        List<ChapterObj> objDatas = null;
        // Unlike the book list converter, both a null and an empty list give null here, so callers
        // must check for null rather than for an empty list; null entries inside the list are
        // skipped.
        if (obj == null || obj.isEmpty()) {
            return objDatas;
        } else {
            objDatas = new ArrayList<ChapterObj>();
            for (CbComicChapterData chapterObj : obj) {
                ChapterObj localChapterData = changToChapterObjData(chapterObj);
                if (localChapterData != null) {
                    objDatas.add(localChapterData);
                }
            }
            return objDatas;
        }
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public StatsBean getStats() {
        return stats;
    }

    public void setStats(StatsBean stats) {
        this.stats = stats;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * Counters for one chapter; pages, thumbs and bytes feed ChapterObj's page count, thumbs and
     * size.
     */
    public static class StatsBean {

        private int pages;
        private long bytes;
        private int thumbs;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public long getBytes() {
            return bytes;
        }

        public void setBytes(int bytes) {
            this.bytes = bytes;
        }

        public int getThumbs() {
            return thumbs;
        }

        public void setThumbs(int thumbs) {
            this.thumbs = thumbs;
        }
    }
}
