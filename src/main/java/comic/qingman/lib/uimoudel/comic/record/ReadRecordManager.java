/*
 * Stamps a comic's last-read time with the current clock in the history table. It looks up that
 * comic's row, builds a new row with time 0 when there is none, sets the time, and writes it back
 * with insert-or-replace, so each comic keeps a single row.
 */
package comic.qingman.lib.uimoudel.comic.record;

import comic.qingman.lib.db.ComicHistoryDataDao;
import comic.qingman.lib.uimoudel.comic.data.ComicHistory;
import comic.qingman.lib.uimoudel.comic.manager.ComicManager;

/**
 * Notes that a comic was read now, for the reading history.
 */
public class ReadRecordManager {

    private static ReadRecordManager instance;

    public static synchronized ReadRecordManager getInstance() {
        if (instance == null) instance = new ReadRecordManager();
        return instance;
    }

    public void save(String comicId) {
        if (comicId == null) return;
        ComicHistoryDataDao dao = ComicManager.getInstance().getSession().getComicHistoryDataDao();
        ComicHistory history = dao.queryBuilder().where(ComicHistoryDataDao.Properties.comicId.eq(comicId)).unique();
        if (history == null) history = new ComicHistory(null, comicId, 0L);
        history.setLastReadTime(System.currentTimeMillis());
        dao.insertOrReplace(history);
    }
}
