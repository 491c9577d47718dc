/*
 * Keeps one process-wide ReadAgent, created lazily on the first GetInstance call, whose
 * ReadPicData holds a time value and a picture address that start as 0 and an empty string.
 */
package com.qualaria.comiclib.ExclusiveAgent;

/**
 * 客户端数据代理服务
 *
 */
public class ReadAgent 
{
	private static ReadAgent m_oInstance = null;
	public static ReadAgent GetInstance(){
		if (m_oInstance == null){
			m_oInstance = new ReadAgent();
		}
		return m_oInstance;
	}
	
	
	private ReadPicData m_oReadPicData = new ReadPicData();
	public ReadPicData GetReadPicData(){ return m_oReadPicData; }
	public class ReadPicData{
		private int time = 0;
		private String m_sReadPicUrl = "";

		public void SetTime(int value){ time = value; }
		public int GetTime(){ return time; }
		public void SetReadPicUrl(String s){ m_sReadPicUrl = s; }
		public String GetReadPicUrl(){ return m_sReadPicUrl; }
	}
}
