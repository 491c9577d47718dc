/*
 * Adds a comic id, chapter id, status and progress to the name and data that the base Event
 * carries. All four are set once in the constructor and only read afterwards.
 */
package comic.qingman.lib.uimoudel.comic.event;

import com.beltetec.lib.event.core.Event;

/**
 * A download's state: of a comic's chapter, or (comic and chapter null) of a file such as a game.
 */
public class DownloadEvent extends Event {
	private String m_sComicId;
	private String m_sChapterId;
	private int m_nStatus;
	/**
	 * Kept as given; nothing here clamps or checks its range.
	 */
	private int m_nProgress;

	/**
	 * data is passed to the base Event untouched.
	 */
	public DownloadEvent(String name, String comicId, String chapterId, int status, int progress, Object data) {
		super(name, data);
		m_sComicId = comicId;
		m_sChapterId = chapterId;
		m_nStatus = status;
		m_nProgress = progress;
	}

	public String getComicId() {
		return m_sComicId;
	}

	public String getChapterId() {
		return m_sChapterId;
	}

	public int getStatus() {
		return m_nStatus;
	}

	public int getProgress() {
		return m_nProgress;
	}
}
