/*
 * Plain holder of two public strings for one history entry, read and written directly or through
 * the getters and setters.
 */
package com.qualaria.comiclib.Data;

/**
 * 历史记录的数据
 */
public class HistoryData {
    public String m_sContent = null;
    public String m_sData = null;

    public String getM_sContent() {
        return m_sContent;
    }

    public void setM_sContent(String m_sContent) {
        this.m_sContent = m_sContent;
    }

    public String getM_sData() {
        return m_sData;
    }

    public void setM_sData(String m_sData) {
        this.m_sData = m_sData;
    }
}
