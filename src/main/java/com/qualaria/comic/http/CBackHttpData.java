/*
 * Turns JSON answers from the comic server into data objects and hands them to the app's singleton
 * managers, and for the catalog also to MyComicSQLManage. Each public parsing method first passes
 * the raw text through JSONTokenerHttpCallBack, which drops a leading byte order mark on old
 * Android versions. It then parses one top-level value and walks its arrays. Items are usually
 * parsed inside their own try blocks, so one malformed entry is skipped while the rest are kept.
 * Several methods return a page count, using 0 when parsing fails and -1 when the server's flag is
 * not "1".
 */
package com.qualaria.comic.http;

import android.os.Build;

import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.data.CommentState;
import com.qualaria.comic.data.ContentState;
import com.qualaria.comic.data.HotSarechState;
import com.qualaria.comic.data.InforMationState;
import com.qualaria.comic.data.NewInfoMantionData;
import com.qualaria.comic.data.OrderState;
import com.qualaria.comic.data.TypeData;
import com.qualaria.comic.data.VideoState;
import com.qualaria.comic.manage.ActivitiesManage;
import com.qualaria.comiclib.Http.BasicsAttribute;
import com.qualaria.comic.manage.BestNewManage;
import com.qualaria.comic.manage.CataLogManage;
import com.qualaria.comic.manage.CommentManage;
import com.qualaria.comic.manage.ConnentManage;
import com.qualaria.comic.manage.CurReadManage;
import com.qualaria.comic.manage.CurSubManage;
import com.qualaria.comic.manage.HotSearchManage;
import com.qualaria.comic.manage.InformationManage;
import com.qualaria.comic.manage.MainManage;
import com.qualaria.comic.manage.NewInfoMantionManager;
import com.qualaria.comic.manage.ShareManage;
import com.qualaria.comic.manage.TypeManage;
import com.qualaria.comic.manage.VideoManage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Keeps no parsed data itself. Results go into the managers, or into the list the caller passes,
 * so callers read them there; only page counts and flags come back as return values.
 */
public class CBackHttpData {
	/**
	 * Created lazily by GetInstance; the class has no other state.
	 */
	private static CBackHttpData m_oInstance = null;
	
	
	/**
	 * Creates the instance on the first call, and later calls return that same object.
	 */
	public static CBackHttpData GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new CBackHttpData();
		}
		return m_oInstance;
	}
	
	
	/********APP 首页 解析********/
	public void	AnalyticalMainDataCallBack(String callbackhttp)
	{
		// The stripped text is parsed four times, once by each helper, so each list succeeds or
		// fails on its own. For example, a missing hot_comic_arr key still leaves the other three
		// lists filled.
		String s = JSONTokenerHttpCallBack(callbackhttp);	
		GetMainRecommendList(s);
		GetMainBestNewList(s);
		GetMainLikeList(s);
		GetMainHotPopList(s);
	}
	
	/**
	 * Appends every parsable entry of recommend_comic_arr to the list named by recommend type
	 * index 0; nothing here clears that list first.
	 */
	private void GetMainRecommendList(String callbackhttp)
	{
		try {
			JSONTokener jsonParser = new JSONTokener(callbackhttp);

			JSONObject person = (JSONObject) jsonParser.nextValue();
			// getString on an array value returns the array's JSON text, which the next line
			// parses again. A missing key throws JSONException and skips the whole list.
			String dataarr=person.getString("recommend_comic_arr");
			JSONArray arr=new JSONArray(dataarr);
			for(int i=0;i<arr.length();i++)
			{
				try
				{
					// A non-object element makes this cast throw ClassCastException, which the
					// per-item catch turns into a skip.
					JSONObject temp=(JSONObject) arr.get(i);
					ComicBasicsData data=new ComicBasicsData();
					data.SetData(temp);						
					MainManage.GetInstance().GetRecommendManage().GetRecommendData(MainManage.GetInstance().GetRecommendManage().GetRecommendTypeName(0)).AddComic(data);

				}catch(Exception ex)
				{
					continue;
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as the recommend pass, but reads new_comic_arr into the list at type index 1.
	 */
	private void GetMainBestNewList(String callbackhttp)
	{
		try {
			JSONTokener jsonParser = new JSONTokener(callbackhttp);

			JSONObject person = (JSONObject) jsonParser.nextValue();
			String dataarr=person.getString("new_comic_arr");
			JSONArray arr=new JSONArray(dataarr);
			for(int i=0;i<arr.length();i++)
			{
				try
				{
					JSONObject temp=(JSONObject) arr.get(i);
					ComicBasicsData data=new ComicBasicsData();
					data.SetData(temp);						
					MainManage.GetInstance().GetRecommendManage().GetRecommendData(MainManage.GetInstance().GetRecommendManage().GetRecommendTypeName(1)).AddComic(data);

				}catch(Exception ex)
				{
					continue;
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Same pattern, reading like_comic_arr into the list at type index 2.
	 */
	private void GetMainLikeList(String callbackhttp)
	{
		try {
			JSONTokener jsonParser = new JSONTokener(callbackhttp);

			JSONObject person = (JSONObject) jsonParser.nextValue();
			String dataarr=person.getString("like_comic_arr");
			JSONArray arr=new JSONArray(dataarr);
			for(int i=0;i<arr.length();i++)
			{
				try
				{
					JSONObject temp=(JSONObject) arr.get(i);
					ComicBasicsData data=new ComicBasicsData();
                    data.SetData(temp);					
					MainManage.GetInstance().GetRecommendManage().GetRecommendData(MainManage.GetInstance().GetRecommendManage().GetRecommendTypeName(2)).AddComic(data);
				}catch(Exception ex)
				{
					continue;
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern, reading hot_comic_arr into the list at type index 3.
	 */
	private void GetMainHotPopList(String callbackhttp)
	{
		try {
			JSONTokener jsonParser = new JSONTokener(callbackhttp);

			JSONObject person = (JSONObject) jsonParser.nextValue();
			String dataarr=person.getString("hot_comic_arr");
			JSONArray arr=new JSONArray(dataarr);
			for(int i=0;i<arr.length();i++)
			{
				try
				{
					JSONObject temp=(JSONObject) arr.get(i);
					ComicBasicsData data=new ComicBasicsData();
					data.SetData(temp);
					MainManage.GetInstance().GetRecommendManage().GetRecommendData(MainManage.GetInstance().GetRecommendManage().GetRecommendTypeName(3)).AddComic(data);

				}catch(Exception ex)
				{
					continue;
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/********APP 首页 解析********/
	
	
	/***********漫画目录************/
	public void AnalyticalCataLogDataCallBack(String callbackhttp)
	{
		// Head must run before the order list, because GetCataLogHead calls Clean on the catalog
		// and the order entries are then appended to it.
		String s = JSONTokenerHttpCallBack(callbackhttp);		
		GetCataLogHead(s);
		GetCataLogOrderData(s);
	}
	
	
	/**
	 * Stores the comic's share data as share type 2, then resets the catalog. It fills the
	 * catalog's comic record from comic_data and writes that record to the local database.
	 */
	private void GetCataLogHead(String callbackhttp)
	{
        try {
			
            String s = JSONTokenerHttpCallBack(callbackhttp);		
			
			JSONTokener jsonParser = new JSONTokener(s);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			// If comic_share_data is missing, the JSONException comes before Clean. The previous
			// catalog then stays, and the order pass appends to it.
			String dataarr2=person.getString("comic_share_data");
			JSONObject temp=new JSONObject(dataarr2);
			ShareManage.GetInstance().SetShareStateForType(2, temp);
			
			String dataarr3=person.getString("comic_data");
			JSONObject temp2=new JSONObject(dataarr3);
			
			// Clean runs only after both objects have parsed, so a bad comic_data also keeps the
			// old catalog.
			CataLogManage.GetInstance().Clean();
			CataLogManage.GetInstance().GetComicCataLogData().GetComicData().SetData(temp2);
			// The database write follows SetData, so it stores the freshly filled comic record.
			MyComicSQLManage.GetInstance(null).AddCatalogComicData(CataLogManage.GetInstance().GetComicCataLogData());
						
						
		}catch(JSONException e)
		{
			e.printStackTrace();
		}				
				
	}
	
	/**
	 * Appends each entry of comic_order_arr to the in-memory catalog and to the database, keyed by
	 * the entry's own comic_id.
	 */
	private void GetCataLogOrderData(String callbackhttp)
	{
        try {
			
            String s = JSONTokenerHttpCallBack(callbackhttp);		
			JSONTokener jsonParser = new JSONTokener(s);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// The next order index is optional. The empty catch keeps the previous value when
			// comic_data or next_comic_orderidx is absent, and the order list is still read.
			try{
				String dataarr3=person.getString("comic_data");
				
				JSONTokener jsonParser2 = new JSONTokener(dataarr3);
				JSONObject person2 = (JSONObject) jsonParser2.nextValue();
								
				CataLogManage.GetInstance().GetComicCataLogData().GetComicData().SetLastOrderIdx(person2.getString("next_comic_orderidx"));
			}catch(Exception e)
			{
				
			}
			
			String dataarr=person.getString("comic_order_arr");
			JSONArray arr=new JSONArray(dataarr);
			for(int i=0;i<arr.length();i++)
			{
				try
				{
					JSONObject temp=(JSONObject) arr.get(i);
					OrderState orderstate=new OrderState();
					orderstate.SetData(temp);
					// The entry is added in memory before comic_id is read. An entry without
					// comic_id therefore stays in the catalog but is not written to the database.
					CataLogManage.GetInstance().GetComicCataLogData().AddList(orderstate);
					MyComicSQLManage.GetInstance(null).AddCatalogComicOrderData(temp.getString("comic_id"),orderstate);
				}catch(Exception ex)
				{
					continue;
				}
				
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}				
				
	}
	
	/***********漫画目录************/
	
	//************************************************************************************
	/***********漫画内容************/
	public void AnalyticalContentCallBack(String callbackhttp)
	{
		// Each page of comic_pager_arr becomes a ContentState holding the index, picture URL,
		// width and height as strings. Pages are appended to ConnentManage, which is not cleared
		// here.
		String s = JSONTokenerHttpCallBack(callbackhttp);
		
		JSONTokener jsonParser = new JSONTokener(s);
		
        try {
			
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			String picarr=person.getString("comic_pager_arr");
						
			JSONArray arr=new JSONArray(picarr);
			for(int i=0;i<arr.length();i++)
			{
				try
				{
					JSONObject temp=(JSONObject) arr.get(i);
					ContentState contentstate=new ContentState();
					// getString throws on any missing field, so a page lacking any one of the four
					// is skipped whole.
					contentstate.SetID(temp.getString("pager_idx"));
					contentstate.SetPicUrl(temp.getString("pager_pic"));
					contentstate.SetPicWidth(temp.getString("pager_pic_width"));
					contentstate.SetPicHeight(temp.getString("pager_pic_height"));
					ConnentManage.GetInstance().AddList(contentstate);
				}catch(Exception ex)
				{
					continue;
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/***********漫画内容************/
	
	
	/***********题材分类************/
	
	public void AnalyticalTypeBack(String callbackhttp)
	{
		try{
			// Unlike the other answers, this one is a top-level array of groups, each with a name
			// and an arr of entries.
			String s = JSONTokenerHttpCallBack(callbackhttp);
			
			JSONArray arr=new JSONArray(s);
			for(int i=0;i<arr.length();i++)
			{
				try
				{
					
					JSONObject temp=(JSONObject) arr.get(i);
					// optString gives an empty string for a missing name, so a group without one
					// still loads with an empty type name.
					String name = temp.optString("name");
					// A group without arr throws here and is skipped by the outer catch.
					JSONArray arr2=new JSONArray(temp.getString("arr"));	
					for(int j=0;j<arr2.length();j++)
					{
						try
						{
                            // Example: [{"name":"A","arr":[{"id":"1"},{"id":"2"}]}] yields two
                            // TypeData named A, with ids 1 and 2 and an empty name, picture and
                            // tag.
                            TypeData typedata = new TypeData();
                            typedata.SetTypeName(name);
                            
                            JSONObject temp2=(JSONObject) arr2.get(j);
                            typedata.GetData().SetID(temp2.optString("id"));
                            typedata.GetData().SetName(temp2.optString("str_name"));
                            typedata.GetData().SetPicUrl(temp2.optString("pic_url"));
                            typedata.GetData().SetTag(temp2.optString("tbl_tag"));
                            
                            TypeManage.GetInstance().AddList(typedata);
						}catch(Exception ex)
						{
							continue;
						}
					}
					
				}catch(Exception ex)
				{
					continue;
				}
				
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		
	}
	
	/***********题材分类************/
	
	
	
	
	public int AnalyticalBestNewListCallBack(String callbackhttp)
	{
		// Returns the page count from page_count. It appends the comics of new_comic_arr to
		// BestNewManage, each tagged with its group's week and time fields.
		int allpagenum = 0;
		String allnum = "";
		try{
			String s = JSONTokenerHttpCallBack(callbackhttp);
			
			JSONTokener jsonParser = new JSONTokener(s);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// new_comic_arr is read before page_count. A missing page_count therefore aborts right
			// after this read: nothing is added, allnum stays empty and 0 is returned.
			String dataarr=person.getString("new_comic_arr");
		
			allnum = person.getString("page_count");
			
			JSONArray arr=new JSONArray(dataarr);
            boolean mcache = false;
            
			for(int i=0;i<arr.length();i++)
			{
				try
				{
					JSONObject temp=(JSONObject) arr.get(i);
					// All four group fields are required; if one is missing, the group and all its
					// comics are skipped.
					String week_number = temp.getString("week_number");
					String show_time = temp.getString("show_time");
					String is_first = temp.getString("is_first");
					String comic_arr = temp.getString("comic_arr");
					String offset = temp.getString("offset");
					JSONArray arr2=new JSONArray(comic_arr);
					for(int j=0;j<arr2.length();j++)
					{
						try{
							if(mcache == false)
							{
						        JSONObject temp2=(JSONObject) arr2.get(j);
							    ComicBasicsData data = new ComicBasicsData();
							    data.SetData(temp2);
							    
							    // The group's fields are copied into every comic, so each comic
							    // carries its week, first flag, show time and offset on its own.
							    data.SetOtherInfo("week_number",week_number);
							    data.SetOtherInfo("is_first",is_first);
							    data.SetOtherInfo("show_time",show_time);
							    data.SetOtherInfo("offset",offset);
							    
							    BestNewManage.GetInstance().GetBestNewData().AddComic(data);
							}
							else
							{
								JSONObject temp2=(JSONObject) arr2.get(j);
							    ComicBasicsData data = new ComicBasicsData();
							    data.SetData(temp2);
							    
							    data.SetOtherInfo("week_number",week_number);
							    data.SetOtherInfo("is_first",is_first);
							    data.SetOtherInfo("show_time",show_time);
							    data.SetOtherInfo("offset",offset);
							    
							    BestNewManage.GetInstance().GetBestNewData().AddComic(data);						    
							}
							
						}catch(Exception ex)
						{
							continue;
						}
											    
					}
				}catch(Exception ex)
				{
					continue;
				}
				
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		// 解析失败时页数未取到，返回0
		if(!allnum.equals(""))
		{
			// A non-numeric page_count throws NumberFormatException here, outside the try, so it
			// reaches the caller.
			allpagenum = Integer.valueOf(allnum);
		}
		
		return allpagenum;
	}
	
	/**
	 * Appends the comics of comic_arr to the caller's list, which is not cleared, and returns
	 * page_count.
	 */
	public int AnalyticalTypeListCallBack(String callbackhttp,ArrayList<ComicBasicsData> list)
	{
		int allpagenum = 0;
		
		try {
			
			String s = JSONTokenerHttpCallBack(callbackhttp);
			JSONTokener jsonParser = new JSONTokener(s);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			// optString gives an empty string for a missing page_count. Integer.valueOf of that
			// throws NumberFormatException, which is not a JSONException, so it leaves this
			// method.
			allpagenum = Integer.valueOf(person.optString("page_count"));
			
			// A missing comic_arr becomes an empty string whose parse throws JSONException, and
			// the page count already read is still returned.
			String dataarr=person.optString("comic_arr");
			JSONArray arr=new JSONArray(dataarr);
			for(int i=0;i<arr.length();i++)
			{
				try
				{
					JSONObject temp=(JSONObject) arr.get(i);
					ComicBasicsData data=new ComicBasicsData();
					data.SetData(temp);
					list.add(data);
				}catch(Exception ex)
				{
					continue;
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return allpagenum;		
		
	}
	
	
	
	/**
	 * Returns the server's success string, or "0" when parsing stops before it is read. The page
	 * count and items go to InformationManage.
	 */
	public String AnalyticalInformationCallBack(String callbackhttp)
	{
		String success = "0";
		try{
			
            String s = JSONTokenerHttpCallBack(callbackhttp);
			
			JSONTokener jsonParser = new JSONTokener(s);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			// page_count is read first, so a missing page count leaves success at "0" even if the
			// server sent one.
			InformationManage.GetInstance().SetPageNum(Integer.valueOf(person.getString("page_count")));
			
            success = person.getString("success");
			String dataarr=person.getString("data");
			JSONArray arr=new JSONArray(dataarr);
			for(int i=0;i<arr.length();i++)
			{
				try
				{
					JSONObject temp=(JSONObject) arr.get(i);
					InforMationState data = new InforMationState();
					data.SetData(temp);
					InformationManage.GetInstance().AddList(data);
				}catch(Exception ex)
				{
					continue;
				}
				
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Replaces the hot-search list with the tags of hot_search_tag_arr; the return value is an
	 * empty string in every case.
	 */
	public String AnalyticalHotSarechCallBack(String callbackhttp)
	{
		
		try {
			String s = JSONTokenerHttpCallBack(callbackhttp);
			
			JSONTokener jsonParser = new JSONTokener(s);

			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			String picarr=person.getString("hot_search_tag_arr");
						
			JSONArray arr=new JSONArray(picarr);
            // Clearing only after the array has parsed means a bad answer leaves the previous tags
            // in place instead of an empty list.
            HotSearchManage.GetInstance().CleanList();
			for(int i=0;i<arr.length();i++)
			{
				try
				{
					HotSarechState hotSarechState=new HotSarechState();
					JSONObject temp=(JSONObject) arr.get(i);
					hotSarechState.SetHotSarechID(temp.getString("id"));
					hotSarechState.SetHotSarechName(temp.getString("tag_name"));
					hotSarechState.SetHotSarechNumBer(temp.getString("search_number"));
					
					HotSearchManage.GetInstance().AddList(hotSarechState);
				}catch(Exception ex)
				{
					continue;
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	    return "";
	}
	
	
	/**
	 * Appends each activity of active_arr to NewInfoMantionManager. optString makes every field
	 * default to an empty string, so only a non-object element is skipped.
	 */
	public void AnalyticalReqInformationCallBack(String callbackhttp)
	{
		
		try {
			
            String s = JSONTokenerHttpCallBack(callbackhttp);
			
			JSONTokener jsonParser = new JSONTokener(s);

			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			String picarr=person.getString("active_arr");
						
			JSONArray arr=new JSONArray(picarr);
			for(int i=0;i<arr.length();i++)
			{
				try
				{
					JSONObject temp=(JSONObject) arr.get(i);
					NewInfoMantionData data = new NewInfoMantionData();
					data.SetDesc(temp.optString("active_info"));
				    data.SetDescUrl(temp.optString("active_desc_url"));
					data.SetID(temp.optString("id"));
				    data.SetIsShow(temp.optString("is_show"));
				    data.SetName(temp.optString("active_name"));
				    data.SetPicUrl(temp.optString("active_pic_url_1"));
				    data.SetRank(temp.optString("rank"));
				    data.SetType(temp.optString("active_type"));
					
					NewInfoMantionManager.GetInstance().AddList(data);
				}catch(Exception ex)
				{
					continue;
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
    /**
     * Returns pageCount when success is "1" and -1 for any other success value. It returns 0 when
     * the answer cannot be parsed or lacks success; this answer spells the key in camel case,
     * unlike page_count elsewhere.
     */
    public int AnalyticalReqInformationDataCallBack(String callbackhttp)
    	{
    		int allpagenum = 0;
            try {
    			String s = JSONTokenerHttpCallBack(callbackhttp);
    			
    			JSONTokener jsonParser = new JSONTokener(s);

    			JSONObject person = (JSONObject) jsonParser.nextValue();
    			
                if(person.getString("success").equals("1"))
                {
                	allpagenum = Integer.valueOf(person.getString("pageCount"));
                	
                	String picarr=person.getString("data");
                	
                	JSONArray arr=new JSONArray(picarr);
                    HotSearchManage.GetInstance().CleanList();
                	for(int i=0;i<arr.length();i++)
                	{
                		try
                		{
                			InforMationState informationstate = new InforMationState();
    				        JSONObject temp=(JSONObject) arr.get(i);

    				        // All fields use optString, so missing ones become empty strings
    				        // rather than causing the item to be skipped.
    				        informationstate.SetID(temp.optString("id"));
                	        informationstate.SetTitleName(temp.optString("title"));
				            informationstate.SetAddTime(temp.optString("add_time"));
    		                informationstate.SetPicUrl(temp.optString("pic_url"));

                	        informationstate.SetHits(temp.optString("hits"));
                	        informationstate.SetHtmlUrl(temp.optString("html_url"));
    	                    informationstate.SetTypeName(temp.optString("type_name"));
    	                   
                	        InformationManage.GetInstance().AddList(informationstate);
                	    }catch(Exception ex)
    					{
    						continue;
    					}
    					
    				}
                  
                }
                else
                {
                	allpagenum = -1;
                }
    			
    		
    			
    		}catch(JSONException e)
    		{
    			e.printStackTrace();
    		}
            
            return allpagenum;
                
        
    		
    	}    	
    	
    
	/*     获取视频内容    */
	
	public int AnalyticalVideoCallBack(String callbackhttp)
	{
		// Follows the information-list pattern, but with the status and page keys. It returns the
		// page count on status "1", -1 on any other status and 0 on a parse failure; videos are
		// appended to VideoManage.
		int allpagenum = 0;
        try {
			String s = JSONTokenerHttpCallBack(callbackhttp);
			
			JSONTokener jsonParser = new JSONTokener(s);
			
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
            if(person.getString("status").equals("1"))
            {
            	allpagenum = Integer.valueOf(person.getString("page"));
            	
            	String picarr=person.getString("data");
            	
            	JSONArray arr=new JSONArray(picarr);
                HotSearchManage.GetInstance().CleanList();
            	for(int i=0;i<arr.length();i++)
            	{
            		try
            		{
            			VideoState videostate = new VideoState();
				        JSONObject temp=(JSONObject) arr.get(i);

				        videostate.SetData(temp);
				        VideoManage.GetInstance().AddList(videostate);
            	    }catch(Exception ex)
					{
						continue;
					}
					
				}
              
            }
            else
            {
            	allpagenum = -1;
            }
			
		
			
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
        
        return allpagenum;
	}
	/*     获取视频内容    */
	
	
	
	/**
	 * A page of the user's subscriptions (usercomiccollect: comic_arr) added to CurSubManage;
	 * "1" when the answer read, else "-1".
	 */
	public String AnalyticalSubBack(String callbackhttp)
	{
		try{
			// There is no per-item catch, so one bad entry ends the loop and returns "-1", but
			// entries added before it remain in CurSubManage. getJSONArray also needs a real array
			// rather than a string holding JSON.
			JSONObject person = (JSONObject) new JSONTokener(JSONTokenerHttpCallBack(callbackhttp)).nextValue();
			JSONArray arr=person.getJSONArray("comic_arr");
			for(int i=0;i<arr.length();i++)
			{
				ComicBasicsData data=new ComicBasicsData();
				data.SetData(arr.getJSONObject(i));
				CurSubManage.GetInstance().AddInitList(data);
			}
			return "1";
		}catch(Exception e){
			e.printStackTrace();
			return "-1";
		}
	}

	/*******************评论***********************/
	public int AnalyticalContentCommentCallBack(String callbackhttp)
	{
		int allpagenum = 0;
		
        try {
			String s = JSONTokenerHttpCallBack(callbackhttp);
			
			JSONTokener jsonParser = new JSONTokener(s);
			
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
  
    		// optInt yields 0 for a missing or non-numeric comment_count. The value returned is
    		// this comment total, not a page count.
    		allpagenum = person.optInt("comment_count");
    		
    		
    		// A missing order_comment_arr becomes an empty string whose parse throws, so only the
    		// count is returned.
    		String dataarr=person.optString("order_comment_arr");
    		JSONArray arr=new JSONArray(dataarr);
    		for(int i=0;i<arr.length();i++)
    		{
    			try
    			{
    				JSONObject temp=(JSONObject) arr.get(i);
                    CommentState commentstate = new CommentState();
                    
                    // Every field is required through getString, so a comment missing any one of
                    // them is skipped.
                    commentstate.SetID(temp.getString("id"));
                    commentstate.SetComicID(temp.getString("comic_id"));
                    commentstate.SetOrderIdx(temp.getString("order_idx"));
                    commentstate.SetUserID(temp.getString("user_id"));
                    commentstate.SetUserName(temp.getString("user_nickname"));
                    commentstate.SetUserPicUrl(temp.getString("user_pic"));
                    commentstate.SetCommentMsg(temp.getString("order_comment_msg"));
                    commentstate.SetCommentTime(temp.getString("order_comment_time"));
                    
                    // Comments are appended at the end of CommentManage, so successive pages build
                    // one list.
                    CommentManage.GetInstance().AddLastList(commentstate);
    		  						
    			}catch(Exception ex)
    			{
    				continue;
    			}
    			
    		}
            
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return allpagenum;
	}
	
	
	
	/**
	 * Fills the reading-progress list and the subscription list from one answer, in two
	 * independent try blocks, so a failure in one still lets the other load.
	 */
	public void	AnalyticalReadAndSubBack(String callbackhttp)
	{	
	    try{
	    	// The stripped text is stored back in the parameter so that the second block parses it
	    	// too.
	    	callbackhttp = JSONTokenerHttpCallBack(callbackhttp);
			//阅读解析
			CurReadManage.GetInstance().Clean();
			// The read list is cleared just above, before parsing, so a missing progress_comic_arr
			// leaves it empty rather than stale.
			JSONTokener jsonParser = new JSONTokener(callbackhttp);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			String dataarr=person.getString("progress_comic_arr");
			JSONArray arr=new JSONArray(dataarr);
			for(int i=0;i<arr.length();i++)
			{
				try
				{
					JSONObject temp=(JSONObject) arr.get(i);
					ComicBasicsData data=new ComicBasicsData();
					data.SetData(temp);			
					CurReadManage.GetInstance().AddList(data);
				}catch(Exception ex)
				{
					continue;
				}
				
			}
			
		}catch(JSONException e){
			
			e.printStackTrace();
		}
		try{
			//订阅解析
			
			CurSubManage.GetInstance().Clean();
			// The subscription list is likewise cleared first. AddInitList is the same call
			// AnalyticalSubBack uses for paged subscriptions.
			JSONTokener jsonParser = new JSONTokener(callbackhttp);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			String dataarr=person.getString("sub_comic_arr");
			JSONArray arr=new JSONArray(dataarr);
			for(int i=0;i<arr.length();i++)
			{
				try
				{
					JSONObject temp=(JSONObject) arr.get(i);
					ComicBasicsData data=new ComicBasicsData();
					data.SetData(temp);			
					CurSubManage.GetInstance().AddInitList(data);
				}catch(Exception ex)
				{
					continue;
				}
				
			}
			
		}catch(JSONException e){
			
			e.printStackTrace();
		}
				
		
	}
	
	/*******************评论***********************/
	
	
	/*******************APP分享*********************/
	
	public void AppShareCallBack(String callbackhttp)
	{		
		// Stores the whole top-level object as share type 1; the catalog head uses type 2 and the
		// content info uses type 3.
		String s = JSONTokenerHttpCallBack(callbackhttp);
		
		JSONTokener jsonParser = new JSONTokener(s);
		
        try {	
			JSONObject person = (JSONObject) jsonParser.nextValue();
					
     	    ShareManage.GetInstance().SetShareStateForType(1,person);
     	   		
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Same as AppShareCallBack, but stores the object as share type 3.
	 */
	public void AnalyticalContentOtherInfoCallBack(String callbackhttp)
	{		
		String s = JSONTokenerHttpCallBack(callbackhttp);
		
		JSONTokener jsonParser = new JSONTokener(s);
		
        try {	
			JSONObject person = (JSONObject) jsonParser.nextValue();
					
     	    ShareManage.GetInstance().SetShareStateForType(3,person);
     	   		
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		
	}
	
	/******************热血神漫******************/
	
	public int AnalyticalActiveBestNewDataCallBack(String callbackhttp)
	{		
		int allpagenum = 0;
		// Returns page_count and appends the active_comic_arr comics to the activity's best-new
		// list; a missing page_count stops the method before any comic is added.
		String s = JSONTokenerHttpCallBack(callbackhttp);		
		JSONTokener jsonParser = new JSONTokener(s);
		
        try {	
			JSONObject person = (JSONObject) jsonParser.nextValue();
			allpagenum = Integer.valueOf(person.getString("page_count"));
			
			String picarr=person.getString("active_comic_arr");
			
			JSONArray arr=new JSONArray(picarr);
			for(int i=0;i<arr.length();i++)
			{
				try
				{
					JSONObject temp=(JSONObject) arr.get(i);
					ComicBasicsData data=new ComicBasicsData();
					data.SetData(temp);			
					ActivitiesManage.GetInstance().GetActivitiesSubManageData().AddBestNewList(data);
				}catch(Exception ex)
				{
					continue;
				}
				
			}
     	   		
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		return allpagenum;
	}	
	/******************热血神漫******************/
	
	/*****************热点漫热血排行榜***************/
	
	public int ActiveClickRankCallBack(String callbackhttp)
	{		
		int allpagenum = 0;
		String s = JSONTokenerHttpCallBack(callbackhttp);				
		JSONTokener jsonParser = new JSONTokener(s);
		
        try {	
			JSONObject person = (JSONObject) jsonParser.nextValue();
			allpagenum = Integer.valueOf(person.getString("page_count"));
			
			String picarr=person.getString("active_click_comic_arr");
			
			JSONArray arr=new JSONArray(picarr);
			for(int i=0;i<arr.length();i++)
			{
				try
				{
					JSONObject temp=(JSONObject) arr.get(i);
					ComicBasicsData data=new ComicBasicsData();
					data.SetData(temp);	
					// The score comes from click_score; optString sets an empty score when it is
					// absent instead of skipping the comic.
					data.SetComicScore(temp.optString("click_score"));
					ActivitiesManage.GetInstance().GetActivitiesSubManageData().AddClickRankList(data);
				}catch(Exception ex)
				{
					continue;
				}
				
			}
     	   		
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		return allpagenum;
	}
	
	/*****************热点漫热血排行榜***************/
		
	/*****************热点分享排行榜*****************/
	
	public int ActiveShareCallBack(String callbackhttp)
	{		
		int allpagenum = 0;

		String s = JSONTokenerHttpCallBack(callbackhttp);
		
		JSONTokener jsonParser = new JSONTokener(s);
		
        try {	
			JSONObject person = (JSONObject) jsonParser.nextValue();
			allpagenum = Integer.valueOf(person.getString("page_count"));
			
			String picarr=person.getString("active_share_comic_arr");
			
			JSONArray arr=new JSONArray(picarr);
			for(int i=0;i<arr.length();i++)
			{
				try
				{
					JSONObject temp=(JSONObject) arr.get(i);
					ComicBasicsData data=new ComicBasicsData();
					data.SetData(temp);
					// Same as the click ranking, but with share_score as the score and the share
					// list as the target.
					data.SetComicScore(temp.optString("share_score"));
					ActivitiesManage.GetInstance().GetActivitiesSubManageData().AddShareList(data);
				}catch(Exception ex)
				{
					continue;
				}
				
			}
     	   		
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		return allpagenum;
	}
	
	/*****************热点分享排行榜*****************/
	
	/*****************热点历史排行榜*****************/
	
	public void ActiveHistoryCallBack(String histwinner)
	{			
		try {	
		    String s = JSONTokenerHttpCallBack(histwinner);
			JSONTokener jsonParser = new JSONTokener(s);
			JSONObject person = (JSONObject) jsonParser.nextValue();			
			// The clear happens only after winner is found, so a missing key keeps the old
			// history. A winner value that is not an array throws inside HistRoundNumber after the
			// clear, leaving the history empty.
			String picarr=person.getString("winner");		
			// 每次的回答列出全部各期赢家
			ActivitiesManage.GetInstance().GetActivitiesSubManageData().ClearHisList();
		    HistRoundNumber(picarr);	
     	   		
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/*****
	 * 历史编号
	 * @param winner
	 * @throws JSONException
	 */
	private void HistRoundNumber(String winner) throws JSONException
	{
		// Each round is parsed on its own; the empty catch drops a round with missing fields
		// without stopping the others.
		JSONArray winnerarr = new JSONArray(winner);
		for(int j = 0;j < winnerarr.length();j++)
		{
			try{
				JSONObject winertemp = (JSONObject) winnerarr.get(j);				
				HistWinner(winertemp);
			}catch(Exception e)
			{
				
			}
		}
		
	}
	/******
	 *各历史排行榜 数据
	 * @param winner_arr
	 * @throws JSONException
	 */
	private void HistWinner(JSONObject winner_arr) throws JSONException
	{
			// These three round fields are required. A missing one throws back to HistRoundNumber,
			// and the whole round is dropped.
			String round_number = winner_arr.getString("round_number");
			String begin_time = winner_arr.getString("begin_time");			
			String end_time = winner_arr.getString("end_time");
			
			String winner_arr_roundnum = winner_arr.getString("winner_arr");
			JSONArray winner_arr_roundnumjsonarr = new JSONArray(winner_arr_roundnum);
			for(int k = 0;k < winner_arr_roundnumjsonarr.length();k++)
			{
				try
				{
					JSONObject Winnerinfo = (JSONObject) winner_arr_roundnumjsonarr.get(k);
					ComicBasicsData data=new ComicBasicsData();
					data.SetData(Winnerinfo);
					
					// A relative icon path gets the image host prefix, so "img/a.png" becomes
					// BasicsAttribute.HTTPIMG + "img/a.png". A value starting with http is kept
					// and an empty value stays empty. A non-empty value shorter than four
					// characters makes substring throw, and the empty catch drops that winner.
					String val = Winnerinfo.getString("winner_type_icon");
					String value = "";					
					if(!val.equals(""))
					{						
						if(val.substring(0,4).equals("http"))
						{
							value =val;
						}
						else
						{
							value = BasicsAttribute.HTTPIMG + val;
						}						
					}					
	                data.SetOtherInfo("winner_type_icon", value);
	                data.SetOtherInfo("winner_type_name", Winnerinfo.getString("winner_type_name"));
	                data.SetOtherInfo("winner_type",Winnerinfo.getString("winner_type"));
	                // The round number and period are copied into every winner, so each entry in
	                // the flat history list carries its own round.
	                data.SetOtherInfo("round_number", round_number);
		            data.SetOtherInfo("begin_time",begin_time);
					data.SetOtherInfo("end_time",end_time);
					
					ActivitiesManage.GetInstance().GetActivitiesSubManageData().AddHisList(data);
					
				}catch(Exception e){
				}
					
			}			
		
	}
	
	
	/*****************热点历史排行榜*****************/
	
	/*******************APP分享*********************/
	
    //************************************************************************************
	
	/*****
	 * 在2.3版本及以下去掉字符串开头的BOM
	 * @param in
	 * @return
	 */
	public String JSONTokenerHttpCallBack(String in)
	{
		// Only one leading U+FEFF is removed, and null passes through unchanged. On API levels
		// above GINGERBREAD_MR1 (10), the text is returned as given.
		String out="";
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
		{//2.3版本及以下
			out = in;
	    	if(out != null)
	    	{
	    		if( out.startsWith("\uFEFF"))
		        {
		        	  out = out.substring(1);
			    }	    		
	    	}	
	    }else
	    {
	    	out = in;
	    }		
			
		return out;
	}
	
	

}
