/*
 * Keeps the settings that QueSetData loads from MySQLManage in memory. Each toggle flips one flag
 * on that object, and updateSetData asks MySQLManage to save. QueSetData must run first; otherwise
 * m_oStData is null and the toggles throw.
 */
package com.qualaria.comiclib.BusinessAgent;

import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.Data.SetData;

public class SetAgent {
	private static SetAgent m_oInstance = null;
	public SetData m_oStData = null;
	
	public static SetAgent GetInstance() {
		if (m_oInstance == null) {
            m_oInstance = new SetAgent();
        }
        return m_oInstance;
	}
	
	public SetData GetSetData(){
		return m_oStData;
	}
	
	/**
	 * Replaces the held object, so earlier toggles that were not saved are lost.
	 */
	public void QueSetData(){
		m_oStData = MySQLManage.GetInstance().QuerySetData();
	}
	
	public void SetIsWifi(){
		m_oStData.m_bIsWifi = !m_oStData.m_bIsWifi;
	}
	
	public void SetGuideTutorial(){
		m_oStData.m_bIsGuideTutorial = !m_oStData.m_bIsGuideTutorial;
	}
	
	public void SetContinue(){
		m_oStData.m_bIs_continue = !m_oStData.m_bIs_continue;
	}
	
	public void updateSetData(){
		MySQLManage.GetInstance().UpdateSetData();
	}
}
