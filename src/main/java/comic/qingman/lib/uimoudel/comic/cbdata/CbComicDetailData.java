/*
 * Maps comic detail records from the server into the local ComicInfo model, alone or as a list,
 * deriving two sized cover paths from the one resource path. The list converter decides each
 * comic's collected flag from a list of ids and passes it to the single converter, which copies
 * the text fields, the nested stats counters and the author's name. getInfoPic does the size
 * rewrite and returns an empty string when the path does not fit its pattern.
 */
package comic.qingman.lib.uimoudel.comic.cbdata;

import comic.qingman.lib.uimoudel.comic.model.ComicInfo;

import java.util.ArrayList;
import java.util.List;

public class CbComicDetailData {

    private AuthorBean author;
    private String id;
    private String name;
    private String intro;
    private String resource;
    private boolean finished;
    private StatsBean stats;
    private long updated;

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public StatsBean getStats() {
        return stats;
    }

    public void setStats(StatsBean stats) {
        this.stats = stats;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    /**
     * Returns null for a null input; isCollection is taken as given and only sets the collected
     * flag.
     */
    public static ComicInfo changToComicObjData(CbComicDetailData obj, boolean isCollection) {
        ComicInfo objData = null;
        if (obj == null) {
            return objData;
        } else {
            objData = new ComicInfo();
            objData.setComicId(obj.getId());
            objData.setName(obj.getName());
            objData.setIntro(obj.getIntro());
            // The one updated time fills both the updated and the lastUpdated fields, so the two
            // start out equal.
            objData.setUpdated(obj.getUpdated());
            objData.setLastUpdated(obj.getUpdated());
            objData.setFinished(obj.isFinished());
            objData.setCollected(isCollection);
            // Two sizes come from the same source path: 288x410 for the resource and 516x306 for
            // the info resource; a path that does not fit the pattern sets both to an empty
            // string.
            objData.setResource(getInfoPic(obj.getResource(), 288, 410));
            objData.setInfoResource(getInfoPic(obj.getResource(), 516, 306));
            // Stats are optional: without them the chapter count, comments, thumbs, watchs and
            // bookshelfs on ComicInfo are left untouched.
            StatsBean statsBean = obj.getStats();
            if (statsBean != null) {
                objData.setNumberOfChapter(statsBean.getChapters());
                objData.setComments(statsBean.getComments());
                objData.setThumbs(statsBean.getThumbs());
                // The reads counter is stored as ComicInfo's watchs.
                objData.setWatchs(statsBean.getReads());
                objData.setBookshelfs(statsBean.getBookshelfs());
            }
            // Without an author block the ComicInfo author is left untouched.
            AuthorBean authorBean = obj.getAuthor();
            if (authorBean != null) {
                objData.setAuthor(authorBean.getName());
            }
        }
        return objData;
    }

    /**
     * 把资源路径最后一个 "_" 之后的尺寸部分换成指定的宽高，出错时返回空串
     */
    public static String getInfoPic(String id, int width, int height) {
        // Example: "abc_100x200.jpg" with 288 and 410 finds the last "_" at 3 and the last "." at
        // 11, giving "abc" + "_288x410" + ".jpg" = "abc_288x410.jpg". A path with no "_" or no "."
        // makes substring throw, and a null path throws on lastIndexOf; both are caught, so the
        // empty string is returned.
        String picId = "";
        try {
            int revondIndex = id.lastIndexOf("_");
            int pointLast = id.lastIndexOf(".");
            String cutString = id.substring(0, revondIndex) + "_" + width + "x" + height +  id.substring(pointLast);
            picId = cutString;
        } catch (Exception e) {
        }
        return picId;
    }

    /**
     * A null list gives null. When ids is null every comic is marked collected; otherwise a comic
     * is collected only if its id is found in ids by contains.
     */
    public static List<ComicInfo> changToComicObjDatas(List<CbComicDetailData> obj, List<String> ids) {
        List<ComicInfo> objDatas = null;
        if (obj == null) {
            return objDatas;
        } else {
            objDatas = new ArrayList<ComicInfo>();
            for (CbComicDetailData chapterObj : obj) {
                ComicInfo localChapterData = changToComicObjData(chapterObj, ids == null ? true : ids.contains(chapterObj.getId()));
                if (localChapterData != null) {
                    objDatas.add(localChapterData);
                }
            }
            return objDatas;
        }
    }

    /**
     * Author block of a comic; the conversion reads only its name.
     */
    public static class AuthorBean {

        private String name;
        private int id;
        private long created;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getCreated() {
            return created;
        }

        public void setCreated(long created) {
            this.created = created;
        }

        @Override
        public String toString() {
            return "AuthorBean{" +
                    "name='" + name + '\'' +
                    ", id=" + id +
                    ", created=" + created +
                    '}';
        }
    }

    /**
     * Counters for one comic; reads and bookshelfs are longs while the rest are ints, and all are
     * copied as they are into ComicInfo.
     */
    public static class StatsBean {

        private int chapters;
        private int comments;
        private int thumbs;
        private long reads;
        private long bookshelfs;

        public int getChapters() {
            return chapters;
        }

        public void setChapters(int chapters) {
            this.chapters = chapters;
        }

        public int getComments() {
            return comments;
        }

        public void setComments(int comments) {
            this.comments = comments;
        }

        public int getThumbs() {
            return thumbs;
        }

        public void setThumbs(int thumbs) {
            this.thumbs = thumbs;
        }

        public long getReads() {
            return reads;
        }

        public void setReads(long reads) {
            this.reads = reads;
        }

        public long getBookshelfs() {
            return bookshelfs;
        }

        public void setBookshelfs(long bookshelfs) {
            this.bookshelfs = bookshelfs;
        }
    }
}
