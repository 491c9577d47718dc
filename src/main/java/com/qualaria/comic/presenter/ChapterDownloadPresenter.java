/*
 * Ties one comic id to the shared ComicDownloadManager, which supplies the chapter ids. The screen
 * marks chapters in a local selection list. deleteSelected hands a copy of that list to the
 * manager and then empties the selection. Set the comic id before asking for chapters or deleting.
 */
package com.qualaria.comic.presenter;

import java.util.ArrayList;
import java.util.List;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.comic.model.ComicInfo;

/**
 * The downloaded chapters of one comic, with a selection to delete.
 */
public class ChapterDownloadPresenter {

    private String comicId;
    /**
     * Chapter ids in the order selected; select checks for an existing id, so single selections
     * never duplicate.
     */
    private final List<String> selected = new ArrayList<String>();

    public ComicDownloadManager getDownloadManager() {
        return ComicDownloadManager.getInstance();
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getComicId() {
        return comicId;
    }

    /** The comic as this version knows it, or null when it was only downloaded by the program. */
    public ComicInfo getComicInfo() {
        return ComicRepository.getComic(comicId);
    }

    public List<String> getChapterIds() {
        return getDownloadManager().getChapterIds(comicId);
    }

    public boolean isSelected(String chapterId) {
        return selected.contains(chapterId);
    }

    public void select(String chapterId) {
        if (!selected.contains(chapterId)) selected.add(chapterId);
    }

    public void unselect(String chapterId) {
        selected.remove(chapterId);
    }

    public void selectAll(List<String> chapterIds) {
        selected.clear();
        // Replaces the selection with the given ids as they are, so duplicates in the argument are
        // kept.
        selected.addAll(chapterIds);
    }

    public void clearSelection() {
        selected.clear();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public boolean isSelectionEmpty() {
        return selected.isEmpty();
    }

    /** The deletion ends in REFRESH_MANAGE_DELETE_STATE. */
    public void deleteSelected() {
        // A copy is passed, so clearing the selection right after does not empty the list the
        // manager was given.
        getDownloadManager().deleteChapters(comicId, new ArrayList<String>(selected));
        selected.clear();
    }
}
