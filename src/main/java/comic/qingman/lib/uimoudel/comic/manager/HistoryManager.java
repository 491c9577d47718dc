/*
 * Reads history rows newer than a cutoff from the database and turns each into a HistoryEntry,
 * filling in the last chapter from ComicRepository.
 */
package comic.qingman.lib.uimoudel.comic.manager;

import java.util.ArrayList;
import java.util.List;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.db.ComicHistoryDataDao;
import comic.qingman.lib.uimoudel.comic.data.ComicHistory;
import comic.qingman.lib.uimoudel.comic.entity.HistoryEntry;
import comic.qingman.lib.uimoudel.comic.model.ComicInfo;

/**
 * The reading history: the comics read lately, the most recent first.
 */
public class HistoryManager {

    private static HistoryManager instance;

    public static synchronized HistoryManager getInstance() {
        if (instance == null) instance = new HistoryManager();
        return instance;
    }

    /** The comics read in the last maxAgeMs milliseconds. */
    public List<HistoryEntry> getHistory(long maxAgeMs) {
        List<HistoryEntry> list = new ArrayList<HistoryEntry>();
        for (ComicHistory history : ComicManager.getInstance().getSession().getComicHistoryDataDao().queryBuilder()
                .where(ComicHistoryDataDao.Properties.lastReadTime.ge(System.currentTimeMillis() - maxAgeMs))
                .orderDesc(ComicHistoryDataDao.Properties.lastReadTime).list()) {
            // One repository lookup per row; when it finds nothing, the entry still appears with a
            // null chapter.
            ComicInfo comic = ComicRepository.getComic(history.getComicId());
            // Rows that pass the filter have a lastReadTime, so unboxing it into the long
            // parameter has a value.
            list.add(new HistoryEntry(history.getComicId(), comic == null ? null : comic.getLastReadChapterId(),
                    history.getLastReadTime()));
        }
        return list;
    }
}
