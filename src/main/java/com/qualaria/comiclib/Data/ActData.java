/*
 * Holds one activity record read from a JSON object: SetData keeps the object itself and copies
 * each field through its setter. The two picture setters turn relative paths into full URLs with
 * BasicsAttribute.HTTPIMGNAME, and empty input leaves their fields as they were.
 */
package com.qualaria.comiclib.Data;

import com.qualaria.comiclib.Http.BasicsAttribute;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：活动数据类
 * 
 */
public class ActData {

	private String m_sID = "";// 活动ID
	private String m_sName = "";// 活动名称
	private String m_sInfo = "";// 活动描述

	private int m_nType = 0;// 活动类型
	private int m_nRank = 0;// 活动排序
	private String m_sSmallPicUrl = "";// 小图
	private String m_sBigPicUrl = "";// 大图

	private String m_sIsShow = "";// 展示标识
	private String m_sDescUrl = "";// 网页描述

	private String m_nIsHead = "";// 首页标识

	private String m_sComicID = "";// 跳转漫画ID
	private String m_sComicName = "";// 跳转漫画
	private String m_sOrderIdx = "";// 跳转章节

	/**
	 * The same JSONObject given to SetData, returned by GetActJson, not a copy.
	 */
	private JSONObject m_JsonComic = null;

	public String GetID() {
		return m_sID;
	}

	public void SetID(String vaule) {
		m_sID = vaule;
	}

	public String GetName() {
		return m_sName;
	}

	public void SetName(String vaule) {
		m_sName = vaule;
	}

	public String GetInfo() {
		return m_sInfo;
	}

	public void SetInfo(String vaule) {
		m_sInfo = vaule;
	}

	public int GetType() {
		return m_nType;
	}

	public void SetType(int vaule) {
		m_nType = vaule;
	}

	public int GetRank() {
		return m_nRank;
	}

	public void SetRank(int vaule) {
		m_nRank = vaule;
	}

	public String GetSmallPicUrl() {
		return m_sSmallPicUrl;
	}

	/**
	 * Example: a value 'pic/a.jpg' is stored as HTTPIMGNAME + 'pic/a.jpg', while a value whose
	 * first four characters are 'http' is stored unchanged. An empty string does nothing, so the
	 * field keeps its earlier value or its empty default.
	 */
	public void SetSmallPicUrl(String value) {
		if (!value.equals("")) {
			String http = value.substring(0, 4);
			if (http.equals("http")) {
				m_sSmallPicUrl = value;
			} else {
				m_sSmallPicUrl = BasicsAttribute.HTTPIMGNAME + value;
			}
		}
	}

	public String GetBigPicUrl() {
		return m_sBigPicUrl;
	}

	/**
	 * Same prefix rule as SetSmallPicUrl.
	 */
	public void SetBigPicUrl(String value) {
		if (!value.equals("")) {
			String http = value.substring(0, 4);
			if (http.equals("http")) {
				m_sBigPicUrl = value;
			} else {
				m_sBigPicUrl = BasicsAttribute.HTTPIMGNAME + value;
			}
		}
	}

	public String GetIsShow() {
		return m_sIsShow;
	}

	public void SetIsShow(String vaule) {
		m_sIsShow = vaule;
	}

	public String GetDescUrl() {
		return m_sDescUrl;
	}

	public void SetDescUrl(String vaule) {
		m_sDescUrl = vaule;
	}

	public String GetIsHead() {
		return m_nIsHead;
	}

	public void SetIsHead(String vaule) {
		m_nIsHead = vaule;
	}

	public String GetComicID() {
		return m_sComicID;
	}

	public void SetComicID(String vaule) {
		m_sComicID = vaule;
	}

	public String GetComicName() {
		return m_sComicName;
	}

	public void SetComicName(String vaule) {
		m_sComicName = vaule;
	}

	public String GetOrderIdx() {
		return m_sOrderIdx;
	}

	public void SetOrderIdx(String value) {
		m_sOrderIdx = value;
	}

	public JSONObject GetActJson() {
		return m_JsonComic;
	}

	public void SetActJson(JSONObject value) {
		m_JsonComic = value;
	}

	/**
	 * optString returns an empty string and optInt returns 0 when a key is missing, so a partial
	 * object yields empty text, zero type and rank, and untouched picture URLs.
	 */
	public void SetData(JSONObject json) throws JSONException {

		SetActJson(json);

		SetID(json.optString("id"));
		SetName(json.optString("active_name"));

		SetInfo(json.optString("active_info"));

		// optInt also parses numeric strings, so an "active_type" of "2" sets 2; non-numeric text
		// gives 0.
		SetType(json.optInt("active_type"));
		SetRank(json.optInt("rank"));
		SetSmallPicUrl(json.optString("active_pic_url_1"));
		SetBigPicUrl(json.optString("active_pic_url_2"));

		SetIsShow(json.optString("is_show"));
		SetDescUrl(json.optString("active_desc_url"));

		SetIsHead(json.optString("is_head"));

		SetComicID(json.optString("comic_id"));
		SetComicName(json.optString("comic_name"));
		SetOrderIdx(json.optString("order_idx"));

	}
}
