/*
 * Holds one second-level item of a category; its ID joins the parent type ID and its own id with
 * an underscore, and GetItemID recovers the own part.
 */
package com.qualaria.comiclib.Data;

import com.qualaria.comiclib.Http.BasicsAttribute;

import org.json.JSONObject;

public class TypeItemData {
    //分类下载保存的JSON数据数据类
    //保存的就是二级节点信息
    private String m_sTypeID = "";
    private String m_sID = "";
    private String m_sTag = "";
    private String m_sName = "";
    private String m_sPicUrl = "";

    public void SetTypeID(String s) {
        m_sTypeID = s;
    }

    public String GetTypeID() {
        return m_sTypeID;
    }
    public void SetID(String s) {
        m_sID = s;
    }

    public String GetID() {
        return m_sID;
    }

    /**
     * Returns the part after the underscore only when splitting gives exactly two pieces: "3_7"
     * gives "7", while "3_7_9" and "7" come back unchanged.
     */
    public String GetItemID() {
        String itemid = m_sID;
        String[] str = itemid.split("_");
        if (str.length == 2) {
            itemid = str[1];
        }
        return itemid;
    }

    public void SetTag(String s) {
        m_sTag = s;
    }

    public String GetTag() {
        return m_sTag;
    }

    public void SetName(String s) {
        m_sName = s;
    }

    public String GetName() {
        return m_sName;
    }

    /**
     * An empty value keeps the old URL; values starting with http stay, and others get HTTPIMGNAME
     * in front. Non-empty values under four characters make substring throw.
     */
    public void SetPicUrl(String s) {
        if (!s.equals("")) {
            if (s.substring(0, 4).equals("http")) {
                this.m_sPicUrl = s;
            } else {
                m_sPicUrl = BasicsAttribute.HTTPIMGNAME + s;
            }
        }
    }

    public String GetPicUrl() {
        return m_sPicUrl;
    }

    /**
     * Builds the ID as typeid + "_" + id, e.g. type "3" and id "7" give "3_7"; a missing id gives
     * "3_".
     */
    public void SetData(JSONObject obj,String typeid)
    {
        SetTypeID(typeid);
        SetID(typeid+"_"+obj.optString("id"));
        SetTag(obj.optString("tbl_tag"));
        SetName(obj.optString("str_name"));
        SetPicUrl(obj.optString("pic_url"));
    }
}
