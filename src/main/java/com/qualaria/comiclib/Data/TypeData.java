/*
 * Builds one category from server JSON: title picture, name, and its child items parsed into
 * TypeItemData. Items are kept twice, in a map keyed by item ID for lookup and in a list of IDs
 * that keeps the JSON order.
 */
package com.qualaria.comiclib.Data;

import com.qualaria.comiclib.Http.BasicsAttribute;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeData {
    //分类下载保存的JSON数据数据类

    private String m_sTypeID = "";
    private String m_sTitlePicUrl = "";
    private String m_sName = "";
    /**
     * Keyed by TypeItemData.GetID, i.e. typeid + "_" + item id; a repeated ID keeps only the last
     * item here, while the ID list holds it twice.
     */
    private java.util.HashMap<String, TypeItemData> m_zTypeItemDataArr = new HashMap<String, TypeItemData>();
    private ArrayList<String> m_sTypeIDArr = new ArrayList<String>();

    public void SetTypeID(String s) {
        m_sTypeID = s;
    }

    public String GetTypeID() {
        return m_sTypeID;
    }

    public void SetName(String s) {
        m_sName = s;
    }

    public String GetName() {
        return m_sName;
    }

    /**
     * Same rules as ToPicData.SetPicUrl: empty keeps the old value, non-http values get
     * HTTPIMGNAME in front, and values under four characters throw.
     */
    public void SetTitlePicUrl(String s) {
        if (!s.equals("")) {
            if (s.substring(0, 4).equals("http")) {
                this.m_sTitlePicUrl = s;
            } else {
                m_sTitlePicUrl = BasicsAttribute.HTTPIMGNAME + s;
            }
        }
    }

    public String GetTitlePicUrl() {
        return m_sTitlePicUrl;
    }

    public java.util.HashMap<String,TypeItemData> GetTypeItemArr() {
        return m_zTypeItemDataArr;
    }

    public ArrayList<String> GetTypeIDArr() {
        return m_sTypeIDArr;
    }

    /**
     * arr holds the item array as a JSON string; if it is missing, optString gives "" and new
     * JSONArray throws JSONException. Calling again adds to the existing map and list rather than
     * replacing them.
     */
    public void SetData(JSONObject obj,String typeid) throws JSONException {
        SetTitlePicUrl(obj.optString("title_pic_url"));
        SetName(obj.optString("str_name"));
        SetTypeID(typeid);
        String itemperson=obj.optString("arr");
        JSONArray itemarr = new JSONArray(itemperson);
        for(int j=0;j<itemarr.length();j++)
        {
            // A non-object array element throws ClassCastException.
            JSONObject item=(JSONObject)itemarr.get(j);
            TypeItemData typeitendata = new TypeItemData();
            typeitendata.SetData(item,typeid);

            m_zTypeItemDataArr.put(typeitendata.GetID(),typeitendata);
            m_sTypeIDArr.add(typeitendata.GetID());
        }
    }
}
