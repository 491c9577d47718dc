/*
 * Titled web page without the activity-stack registration and status bar color, and without the
 * matching release.
 */
package com.qualaria.comic.web;

public class MainTitleWebUi extends TitleComicWebUi{
    @Override
    protected void initWindow() {

    }

    @Override
    protected void releaseWindow() {

    }
}
