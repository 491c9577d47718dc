/*
 * Titled game page without the activity-stack registration and status bar color of initWindow, and
 * without the matching release.
 */
package com.qualaria.comic.web;

public class MainGameTitleWebUi extends GameTitleWebUi{
    @Override
    protected void initWindow() {

    }

    @Override
    protected void releaseWindow() {

    }
}
