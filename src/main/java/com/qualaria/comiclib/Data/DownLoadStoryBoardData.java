/*
 * Pairs one page's storyboard data with a download state code that DownLoadOrderData updates as
 * the page is fetched, paused or removed.
 */
package com.qualaria.comiclib.Data;

public class DownLoadStoryBoardData {
    //下载故事版数据

    private StoryboardBasicsData m_oStoryboardData = null;
    //0完成 -1终止下载 1正在下载 3暂停下载
    private int m_nState = 1;

    public int GetState() {
        return m_nState;
    }

    public void SetState(int nState) {
        m_nState = nState;
    }

    public StoryboardBasicsData GetStoryboardDataData() {
        return m_oStoryboardData;
    }

    public void SetStoryboardDataData(StoryboardBasicsData mStoryboardData) {
        m_oStoryboardData = mStoryboardData;
    }

    public void StartDownLoad() {

    }
}
