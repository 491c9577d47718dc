/*
 * Converts book records received in this form into the local BookObjData model, one at a time or
 * as a list, and can also pull just the comic ids out of a list. The list converter calls the
 * single-record converter for each element, so its null handling carries over, and each produced
 * record is stamped with the current user id.
 */
package comic.qingman.lib.uimoudel.comic.cbdata;

import comic.qingman.lib.base.BaseUtil;
import comic.qingman.lib.uimoudel.comic.model.BookObjData;

import java.util.ArrayList;
import java.util.List;

public class CbBookObjData {
    /**
     * 漫画id
     */
    private String comicId;
    /**
     * 阅读进度
     */
    private int progress;
    /**
     * 漫画排序索引
     */
    private int orderIndex;
    /**
     * 最后阅读时间
     */
    private long lastRead;
    /**
     * 创建时间
     */
    private long created;

    /**
     * Returns null for a null input; otherwise builds a new BookObjData and copies the order
     * index, last read time, creation time, comic id and progress unchanged.
     */
    public static BookObjData changeToLocalBooksObj(CbBookObjData obj) {
        BookObjData booksObj = null;
        if (obj == null) {
            return booksObj;
        } else {
            booksObj = new BookObjData();
            booksObj.setOrderIndex(obj.getOrderIndex());
            // The user id is not part of the source record; it is read from BaseUtil at conversion
            // time, so the record belongs to whichever user that call reports at that moment.
            booksObj.setUserId(BaseUtil.getUserId());
            booksObj.setLastRead(obj.getLastRead());
            booksObj.setCreated(obj.getCreated());
            booksObj.setComicId(obj.getComicId());
            booksObj.setProgress(obj.getProgress());
            // Status is always reset to 0 on every converted record, whatever the source held.
            booksObj.setStatus(0);

        }
        return booksObj;
    }

    /**
     * A null list gives null and an empty list gives an empty list; null entries are skipped,
     * because the single converter returns null for them.
     */
    public static List<BookObjData> changeToLocalBooksObjList(List<CbBookObjData> obj) {
        List<BookObjData> objDatas = null;
        if (obj == null) {
            return objDatas;
        } else {
            objDatas = new ArrayList<>();
            for (CbBookObjData chapterObj : obj) {
                BookObjData localChapterData = changeToLocalBooksObj(chapterObj);
                if (localChapterData != null) {
                    objDatas.add(localChapterData);
                }
            }
            return objDatas;
        }
    }

    public static List<String> getComicObjList(List<CbBookObjData> obj) {
        List<String> objDatas = null;
        if (obj == null) {
            return objDatas;
        } else {
            objDatas = new ArrayList<>();
            for (CbBookObjData chapterObj : obj) {
                // Entries whose comicId is null are dropped; duplicates are kept, in list order.
                String comic = chapterObj.getComicId();
                if (comic != null) {
                    objDatas.add(comic);
                }
            }
            return objDatas;
        }
    }


    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public long getLastRead() {
        return lastRead;
    }

    public void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }
}
