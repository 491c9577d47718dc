/*
 * Keeps one shared instance, made on the first GetInstance call, which SetData fills from the
 * comicactive JSON and screens read by index. The sub-data for the opened activity is held here
 * too, but SetData never changes it.
 */
package com.qualaria.comic.manage;

import com.qualaria.comic.data.ActivitiesListState;
import com.qualaria.comic.data.ActivitiesRecommendState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The activities of the comicactive answer: the list (active_arr) and the recommended one, the
 * first of the list, with its winners; and the activity opened in the pagers.
 */
public class ActivitiesManage {
	private static ActivitiesManage m_oInstance = null;
	private ArrayList<ActivitiesListState> m_zListArr = new ArrayList<ActivitiesListState>();
	private ActivitiesRecommendState m_oRecommendData = new ActivitiesRecommendState();
	private ActivitiesSubManageData m_oSubManageData = new ActivitiesSubManageData();

	public static ActivitiesManage GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new ActivitiesManage();
		}
		return m_oInstance;
	}

	/** The list is replaced only when the answer reads; the recommended one after it. */
	public void SetData(String json) throws JSONException {
		// A missing or non-array active_arr throws here, before any field changes.
		JSONArray arr = new JSONObject(json).getJSONArray("active_arr");
		ArrayList<ActivitiesListState> list = new ArrayList<ActivitiesListState>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject temp = arr.getJSONObject(i);
			ActivitiesListState data = new ActivitiesListState();
			// optString gives "" for a missing key, so an item with missing fields still enters
			// the list.
			data.SetID(temp.optString("id"));
			data.SetName(temp.optString("active_name"));
			data.SetInfo(temp.optString("active_info"));
			data.SetType(temp.optString("active_type"));
			data.SetRank(temp.optString("rank"));
			data.SetPicUrl(temp.optString("active_pic_url_1"));
			data.SetIsShow(temp.optString("is_show"));
			data.SetDescUrl(temp.optString("active_desc_url"));
			list.add(data);
		}
		// Assigned only after every item has parsed, so an error part-way leaves the old list in
		// place.
		m_zListArr = list;
		// An empty array empties the list but keeps the previous recommended activity.
		if (arr.length() > 0) {
			ActivitiesRecommendState recommend = new ActivitiesRecommendState();
			recommend.SetData(arr.getJSONObject(0));
			m_oRecommendData = recommend;
		}
	}

	public int ListSize() {
		return m_zListArr.size();
	}

	public ActivitiesListState GetListForItem(int idx) {
		// idx must be below ListSize(); any other value makes the list throw.
		return m_zListArr.get(idx);
	}

	public ActivitiesRecommendState GetRecommendData() {
		return m_oRecommendData;
	}

	public ActivitiesSubManageData GetActivitiesSubManageData() {
		return m_oSubManageData;
	}
}
