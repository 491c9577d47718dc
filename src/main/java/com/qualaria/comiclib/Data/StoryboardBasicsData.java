/*
 * Describes one page of a comic chapter as read from server JSON: its index, picture URL and
 * picture size.
 */
package com.qualaria.comiclib.Data;

import com.qualaria.comiclib.Http.BasicsAttribute;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryboardBasicsData extends BasicsData {
    //动漫章节页面数据类
    private int m_nPagerIdx = 0;
    private String m_sPicUrl = "";
    private int m_nWidth = 0;
    private int m_nHeight = 0;

    public int getPagerIdx() {
        return m_nPagerIdx;
    }

    public void setPagerIdx(int idx) {
        m_nPagerIdx = idx;
    }

    public String getPicUrl() {
        return m_sPicUrl;
    }

    /**
     * Always prefixes HTTPIMGNAME, without the http check used in ToPicData and TypeItemData.
     */
    public void setPicUrl(String url) {
        m_sPicUrl = BasicsAttribute.HTTPIMGNAME + url;
    }

    public int getWidth() {
        return m_nWidth;
    }

    public void setWidth(int nWidth) {
        m_nWidth = nWidth;
    }

    public int getHeight() {
        return m_nHeight;
    }

    public void setHeight(int nHeight) {
        m_nHeight = nHeight;
    }

    /**
     * pager_idx feeds both the string ID and the integer index. optInt gives 0 for a missing or
     * non-numeric value, so a page without sizes reads 0 by 0.
     */
    public void SetData(JSONObject temp) throws JSONException {
        SetComicJson(temp);
        SetID(temp.optString("pager_idx"));
        setPagerIdx(temp.optInt("pager_idx"));
        setPicUrl(temp.optString("pager_pic"));
        setWidth(temp.optInt("pager_pic_width"));
        setHeight(temp.optInt("pager_pic_height"));

    }

}
