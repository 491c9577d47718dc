/*
 * Holds the three settings-page flags, all true by default; the first two are boxed Boolean and
 * can be set to null, the third is a primitive boolean.
 */
package com.qualaria.comiclib.Data;

/**
 * 设置页
 */
public class SetData {
    public Boolean m_bIsWifi = true;
    public Boolean m_bIsGuideTutorial = true;
    public boolean m_bIs_continue = true;

    public Boolean getM_bIsWifi() {
        return m_bIsWifi;
    }

    public void setM_bIsWifi(Boolean m_bIsWifi) {
        this.m_bIsWifi = m_bIsWifi;
    }

    public Boolean getM_bIsGuideTutorial() {
        return m_bIsGuideTutorial;
    }

    public void setM_bIsGuideTutorial(Boolean m_bIsGuideTutorial) {
        this.m_bIsGuideTutorial = m_bIsGuideTutorial;
    }

    public boolean isM_bIs_continue() {
        return m_bIs_continue;
    }

    public void setM_bIs_continue(boolean m_bIs_continue) {
        this.m_bIs_continue = m_bIs_continue;
    }
}
