/*
 * Holds one eagerly created shared instance. It owns a RecommendManage that the constructor builds
 * and fills with its four empty category entries.
 */
package com.qualaria.comic.manage;

public class MainManage {
	private static MainManage m_oInstance = new MainManage();
	private RecommendManage m_oRecommendManage = null;
	
	public MainManage() {
		if(m_oRecommendManage == null) {
			m_oRecommendManage = new RecommendManage();
			m_oRecommendManage.InitManage();
		}
	}
	
	public static MainManage GetInstance() {
		if(m_oInstance == null) {
			m_oInstance = new MainManage();
		}
		return m_oInstance;
	}
	
	/**
	 * Rebuilds the manager if the field is null, so callers always get an initialised one.
	 */
	public RecommendManage GetRecommendManage() {
		if(m_oRecommendManage == null) {
			m_oRecommendManage = new RecommendManage();
			m_oRecommendManage.InitManage();
		}
		return m_oRecommendManage;
	}
}
