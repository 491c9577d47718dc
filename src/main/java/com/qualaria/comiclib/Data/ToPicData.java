/*
 * Holds one topic read from server JSON: its ID, name and picture URL, alongside the raw JSON
 * object.
 */
package com.qualaria.comiclib.Data;

import com.qualaria.comiclib.Http.BasicsAttribute;

import org.json.JSONException;
import org.json.JSONObject;

public class ToPicData {
    //专题下载保存的JSON数据数据类
    private String m_sID = "";
    private String m_sName = "";
    private String m_sPicUrl = "";
    private JSONObject m_JsonComic = null;

    public String GetID() {
        return m_sID;
    }

    public void SetID(String s) {
        m_sID = s;
    }

    public String GetName() {
        return m_sName;
    }

    public void SetName(String s) {
        m_sName = s;
    }

    public String GetPicUrl() {
        return m_sPicUrl;
    }

    /**
     * An empty string leaves the previous URL. A value starting with http is kept and any other is
     * prefixed, e.g. "a/b.jpg" becomes HTTPIMGNAME + "a/b.jpg". A non-empty value shorter than
     * four characters makes substring throw.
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

    public JSONObject GetToPicJson() {
        return m_JsonComic;
    }

    public void SetToPicJson(JSONObject Json) {
        this.m_JsonComic = Json;
    }

    /**
     * The raw object is stored before parsing; a missing topic_pic_url reads as "" and leaves the
     * URL empty.
     */
    public void SetData(JSONObject temp) throws JSONException {
        SetToPicJson(temp);
        SetID(temp.optString("id"));
        SetName(temp.optString("topic_name"));
        SetPicUrl(temp.optString("topic_pic_url"));
    }
}
