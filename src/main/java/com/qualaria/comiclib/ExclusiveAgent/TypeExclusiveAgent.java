/*
 * Keeps a two-level category tree for type browsing. Each top category gets the id "0", "1", …
 * from its position in type_arr, and TypeFactoryAgent builds a TypeData for it. Sub-item ids are
 * taken from each TypeData into m_zList; such an id splits on "_" into two parts, and its first
 * part is its top id. InitSidebarList filters m_zList down to one top category, and the item
 * lookups split an id to find its parent TypeData. Data arrives either from GetHttpData, which
 * also caches the raw response to a file, or from ParseFileJsonCache given cached text. Both parse
 * the same way on a new thread and then call the OnUINotice.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;

import com.qualaria.comiclib.BusinessAgent.TypeFactoryAgent;
import com.qualaria.comiclib.Data.TypeData;
import com.qualaria.comiclib.Data.TypeItemData;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;

import java.util.ArrayList;
import java.util.List;

import dordario.tools.basicphone.KURLLoader;
import dordario.tools.file.KFileTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TypeExclusiveAgent {
	private Context mContext = null;

	/**
	 * Top category ids, each the string form of its index in type_arr.
	 */
	private List<Object> m_zTopList = new ArrayList<Object>();
	/**
	 * Every sub-item id of all top categories, grouped by category in type_arr order.
	 */
	private List<Object> m_zList = new ArrayList<Object>();
	/**
	 * Subset of m_zList for one top category, rebuilt from scratch by each InitSidebarList call.
	 */
	private List<Object> m_zSidebarList = new ArrayList<Object>();

	/** ui回调接口 */
	public OnUINotice itf_OnUINotice;
	/** 获取回调接口 */
	public OnUINotice GetOnUINotice() {
		return itf_OnUINotice;
	}

	/** 设置ui回调接口 */
	public void SetOnUINotice(OnUINotice itf) {
		itf_OnUINotice = itf;
	}

	public TypeExclusiveAgent(Context c) {
		mContext = c;
	}
	
	public TypeItemData GetTypeItemData(int pos){
		String id = (String) m_zList.get(pos);
		String[] typeids = id.split("_"); 
		TypeItemData data = null;
		// An id that does not split into exactly two parts yields null.
		if (typeids.length == 2) {
			String topid = typeids[0];
			TypeData typedata = TypeFactoryAgent.GetInstance().GetTypeData(typeids[0]);
			// The item map is keyed by the full id, not by the part after the underscore.
			data = (TypeItemData) typedata.GetTypeItemArr().get(id);
		}		
		return data;
	}
	
	public TypeData GetTypeData(int pos){
		String id = (String) m_zTopList.get(pos);
		return TypeFactoryAgent.GetInstance().GetTypeData(id);
	}
	
	public TypeData GetTypeDataForID(String typeid){
		return TypeFactoryAgent.GetInstance().GetTypeData(typeid);
	}
	
	public List<Object> GetList(){
		return m_zList;
	}
	public List<Object> GetTopList(){
		return m_zTopList;
	}
	
	public List<Object> GetSidebarList(){
		return m_zSidebarList;
	}
	
	public void InitSidebarList(int toppos){
		m_zSidebarList.clear();
		for(int i=0;i<m_zList.size();i++){
			String id = (String) m_zList.get(i);
			String[] typeids = id.split("_"); 
			if (typeids.length == 2) {
				// The prefix is compared with the top id at toppos as a whole string. For toppos 2
				// the top id is "2", so "2_5" is kept and "12_5" is dropped.
				if(typeids[0].equals(m_zTopList.get(toppos))){
					m_zSidebarList.add(id);
				}
			}
		}
	}
	
	public TypeItemData GetTypeItemDataForSidebar(int pos){
		String id = (String) m_zSidebarList.get(pos);
		String[] typeids = id.split("_"); 
		TypeItemData data = null;
		if (typeids.length == 2) {
			String topid = typeids[0];
			TypeData typedata = TypeFactoryAgent.GetInstance().GetTypeData(typeids[0]);
			data = (TypeItemData) typedata.GetTypeItemArr().get(id);
		}		
		return data;
	}
	
	public int GetTopTypePos(String id){
		String[] typeids = id.split("_"); 
		if (typeids.length == 2) {
			// Top ids are positions, so the prefix is also the top position: "3_7" gives 3. A
			// non-numeric prefix throws NumberFormatException, and any other shape of id returns
			// 0.
			return Integer.valueOf(typeids[0]);
		}
		else{
			return 0;
		}
	}
	
	
	public void GetHttpData(Context c){
		KURLLoader urlliade = new KURLLoader();
		urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(int progress, int max) {

			}

			@Override
			public void onFault() {

			}

			@Override
			public void onComplete(final Object result) {
				// The raw response is saved before parsing, whatever its code, so
				// ParseFileJsonCache can rebuild the lists from this text later.
				KFileTools.GetInstance().SaveTxtForFile(PhoneAttribute.GetInstance().GetCacheFile(), PhoneAttribute.GetInstance().GetHomeCacheType(), result.toString());
				new Thread() {

					@Override
					public void run() {
						JSONTokener jsonParser = new JSONTokener(
								(String) result);
						try {
							JSONObject person = new JSONObject(jsonParser);
							int code = person.optInt("code");
							if (code == 200) {
								String data = person.optString("data");
								JSONObject data_obj = new JSONObject(data);
								
								String dataarr = data_obj.optString("type_arr");
								JSONArray arr = new JSONArray(dataarr);
								for (int i = 0; i < arr.length(); i++) {
									JSONObject temp = (JSONObject) arr.get(i);
									// The id comes from the array position, so a repeated load
									// reuses the same ids. Neither this path nor
									// ParseFileJsonCache clears the lists, so each call appends to
									// them again.
									String id = String.valueOf(i);
									
									m_zTopList.add(id);
									
									TypeFactoryAgent.GetInstance().CreateTypeData(id, temp);
									// The bound is the size of GetTypeItemArr while entries are
									// read from GetTypeIDArr, so this relies on the id array
									// having at least that many entries.
									for(int j=0;j<TypeFactoryAgent.GetInstance().GetTypeData(id).GetTypeItemArr().size();j++){
										m_zList.add(TypeFactoryAgent.GetInstance().GetTypeData(id).GetTypeIDArr().get(j));
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						GetOnUINotice().GetUINotice();
					}
				}.start();
			}
		});
		urlliade.load(ReqHttpData.GetInstance().ReqTypeData(c));
	}
	
	/**
	 * Repeats GetHttpData's parsing without any network call; json is expected in the same shape
	 * as the response text saved by SaveTxtForFile.
	 */
	public void ParseFileJsonCache(final String json){
		new Thread() {

			@Override
			public void run() {
				JSONTokener jsonParser = new JSONTokener(
						(String) json);
				try {
					JSONObject person = new JSONObject(jsonParser);
					int code = person.optInt("code");
					if (code == 200) {
						String data = person.optString("data");
						JSONObject data_obj = new JSONObject(data);
						
						String dataarr = data_obj.optString("type_arr");
						JSONArray arr = new JSONArray(dataarr);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject temp = (JSONObject) arr.get(i);
							String id = String.valueOf(i);
							
							m_zTopList.add(id);
							
							TypeFactoryAgent.GetInstance().CreateTypeData(id, temp);
							for(int j=0;j<TypeFactoryAgent.GetInstance().GetTypeData(id).GetTypeItemArr().size();j++){
								m_zList.add(TypeFactoryAgent.GetInstance().GetTypeData(id).GetTypeIDArr().get(j));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				GetOnUINotice().GetUINotice();
			}
		}.start();
	}

}
