/*
 * Extends BasicsData with a comic's display fields, filled in one pass by SetData from a server
 * JSON object. Picture setters build full URLs from relative paths using
 * BasicsAttribute.HTTPIMGNAME, the score is reformatted into a ten-thousands string, and the like
 * and comment counts are kept as strings that AddZan and AddComment increment. The user name is
 * not read from JSON; SetUserName copies the painter name, so it must run after SetPainterName, as
 * SetData does.
 */
package com.qualaria.comiclib.Data;

import android.graphics.Bitmap;

import com.qualaria.comiclib.Http.BasicsAttribute;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：漫画基础数据类，漫画主要数据属性
 * 
 */
// 漫画简要信息类
public class ComicBasicsData extends BasicsData {

	// 漫画简介
	private String m_sDesc = "";
	// 漫画图片路径
	private String m_sPicUrl_720_520 = "";
	// 漫画图片路径
	private String m_sPicUrl_240_320 = "";
	// 漫画图片路径
	private String m_sPicUrl_300_300 = "";
	// 漫画最新收录
	private int m_nBestlast = 0;
	// 漫画图片对象
	private Bitmap m_oPic = null;
	// 最后章节排序
	private String m_sLastOrderIdx = "1";
	// 漫画用户ID
	private String m_sUserID = "";
	// 漫画用户名
	private String m_sUserName = "";
	// 漫画是否完结
	private String m_sOverType = "";
	// 漫画类型标签id
	private String m_sComicSortID = "";
	// 漫画更新时间
	private String m_sLastUpDataTime = "";
	// 画手id
	private String m_sPainterID = "";
	// 画手名称
	private String m_sPainterName = "";
	// 编辑id
	private String m_sScriptID = "";
	// 编辑名称
	private String m_sScriptName = "";
	// 音乐id
	private String m_sMusicID = "";
	// 音乐名称
	private String m_sMusicName = "";
	// 漫画评分
	private String m_sComicScore = "";
	// 漫画评论次数
	private String m_sCommentNum = "";
	// 漫画点赞次数
	private String m_sLikeNum = "";
	// 漫画热度
	private String m_sScore = "";

	public String GetPicUrl_720_520() {
		return m_sPicUrl_720_520;
	}

	/**
	 * Empty input is ignored, keeping the earlier URL; a value starting with 'http' is stored as
	 * is, and any other value gets BasicsAttribute.HTTPIMGNAME in front, so 'c/1.jpg' becomes that
	 * base plus 'c/1.jpg'.
	 */
	public void SetPicUrl_720_520(String value) {
		if (!value.equals("")) {
			String http = value.substring(0, 4);
			if (http.equals("http")) {
				m_sPicUrl_720_520 = value;
			} else {
				m_sPicUrl_720_520 = BasicsAttribute.HTTPIMGNAME + value;
			}
		}
	}

	public String GetPicUrl_240_320() {
		return m_sPicUrl_240_320;
	}

	/**
	 * Returns the formatted string from setM_sScore; the raw 'score' text is kept separately by
	 * SetComicScore.
	 */
	public String getM_sScore() {
		return m_sScore;
	}

	/**
	 * Divides the raw number by 10000, rounds half-up to two decimals and appends 万. For example,
	 * "123456" gives 12.3456, then "12.35万". Building the BigDecimal from the float's string form
	 * keeps binary noise out of the rounding. An empty input becomes "1万".
	 */
	public void setM_sScore(String m_sScore) {
		if (!m_sScore.equals("")) {
			float num = 10000;
			// Non-numeric text throws NumberFormatException here, which SetData does not catch.
			float score_num = Float.parseFloat(m_sScore) / num;
			BigDecimal bd = new BigDecimal(score_num + "");
			// setScale keeps two decimals even for whole numbers: a raw '30000' gives 3.0, then
			// '3.00万'.
			this.m_sScore = bd.setScale(2, BigDecimal.ROUND_HALF_UP) + "万";
		} else {
			this.m_sScore = "1万";
		}
	}

	/**
	 * Same prefix rule as SetPicUrl_720_520.
	 */
	public void SetPicUrl_240_320(String value) {
		if (!value.equals("")) {
			String http = value.substring(0, 4);
			if (http.equals("http")) {
				m_sPicUrl_240_320 = value;
			} else {
				m_sPicUrl_240_320 = BasicsAttribute.HTTPIMGNAME + value;
			}
		}
	}

	public String GetPicUrl_300_300() {
		return m_sPicUrl_300_300;
	}

	/**
	 * Same prefix rule as SetPicUrl_720_520.
	 */
	public void SetPicUrl_300_300(String value) {
		if (!value.equals("")) {
			String http = value.substring(0, 4);
			if (http.equals("http")) {
				m_sPicUrl_300_300 = value;
			} else {
				m_sPicUrl_300_300 = BasicsAttribute.HTTPIMGNAME + value;
			}
		}
	}

	public String GetDesc() {
		return m_sDesc;
	}

	public void SetDesc(String value) {
		m_sDesc = value;
	}

	public String GetUserID() {
		return m_sUserID;
	}

	public void SetUserID(String value) {
		m_sUserID = value;
	}

	public String GetUserName() {
		return m_sUserName;
	}

	/**
	 * Takes no argument: copies whatever painter name is set now, so it must run after
	 * SetPainterName to pick up the new one.
	 */
	public void SetUserName() {
		m_sUserName = m_sPainterName;
	}

	public int GetBestlast() {
		return m_nBestlast;
	}

	public void SetBestlast(int value) {
		m_nBestlast = value;
	}

	public Bitmap GetPic() {
		return m_oPic;
	}

	public void SetPic(Bitmap value) {
		m_oPic = value;
	}

	public String GetLastOrderIdx() {
		return m_sLastOrderIdx;
	}

	/**
	 * Empty input keeps the default '1' or the last value set.
	 */
	public void SetLastOrderIdx(String value) {
		if (!value.equals("")) {
			m_sLastOrderIdx = value;
		}
	}

	/**
	 * Only the exact text '1' gives true; empty or any other value gives false.
	 */
	public Boolean GetOverType() {
		Boolean isOver = false;
		if (m_sOverType.equals("1")) {
			// 完结
			isOver = true;
		}
		return isOver;
	}

	public String GetOverTypeString() {
		return m_sOverType;
	}

	public void SetOverType(String value) {
		m_sOverType = value;
	}

	public String GetComicSortID() {
		return m_sComicSortID;
	}

	public void SetComicSortID(String value) {
		m_sComicSortID = value;
	}

	public String GetLastUpDataTime() {
		return m_sLastUpDataTime;
	}

	public void SetLastUpDataTime(String value) {
		m_sLastUpDataTime = value;
	}

	public String GetPainterID() {
		return m_sPainterID;
	}

	public void SetPainterID(String value) {
		m_sPainterID = value;
	}

	public String GetPainterName() {
		return m_sPainterName;
	}

	public void SetPainterName(String value) {
		m_sPainterName = value;
	}

	public String GetScriptID() {
		return m_sScriptID;
	}

	public void SetScriptID(String value) {
		m_sScriptID = value;
	}

	public String GetScriptName() {
		return m_sScriptName;
	}

	public void SetScriptName(String value) {
		m_sScriptName = value;
	}

	public String GetMusicID() {
		return m_sMusicID;
	}

	public void SetMusicID(String value) {
		m_sMusicID = value;
	}

	public String GetMusicName() {
		return m_sMusicName;
	}

	public void SetMusicName(String value) {
		m_sMusicName = value;
	}

	public String GetComicScore() {
		return m_sComicScore;
	}

	public void SetComicScore(String value) {
		m_sComicScore = value;
	}

	/**
	 * An empty count is overwritten with '0' in the field, not just in the result, so a later
	 * AddComment can parse it.
	 */
	public String GetCommentNum() {
		if (m_sCommentNum.equals("") || m_sCommentNum == null) {
			m_sCommentNum = "0";
		}
		return m_sCommentNum;
	}

	public void SetCommentNum(String value) {
		m_sCommentNum = value;
	}

	/**
	 * Same empty-to-'0' rewrite as GetCommentNum, which AddZan relies on when the like count came
	 * in empty.
	 */
	public String GetLikeNum() {
		if (m_sLikeNum.equals("")) {
			m_sLikeNum = "0";
		}
		return m_sLikeNum;
	}

	public void SetLikeNum(String value) {
		m_sLikeNum = value;
	}

	// 设置所有属性
	public void SetData(JSONObject json) throws JSONException {

		// Both SetComicScore and setM_sScore read 'score': the first keeps the raw text, the
		// second the formatted heat string.
		SetComicJson(json);
		SetID(json.optString("id"));
		SetName(json.optString("comic_name"));
		SetPainterID(json.optString("painter_user_id"));
		SetPainterName(json.optString("painter_user_nickname"));
		SetScriptID(json.optString("script_user_id"));
		SetScriptName(json.optString("script_user_nickname"));
		SetMusicID(json.optString("music_user_id"));
		SetMusicName(json.optString("music_user_nickname"));
		// Runs after SetPainterName, so the user name becomes the painter nickname just read.
		SetUserName();
		SetComicScore(json.optString("score"));
		SetPicUrl_720_520(json.optString("comic_pic_720_520"));
		SetPicUrl_240_320(json.optString("comic_pic_240_320"));
		SetPicUrl_300_300(json.optString("comic_pic_300_300"));
		SetLastUpDataTime(json.optString("comic_update_time"));
		SetDesc(json.optString("comic_desc"));
		// optInt also parses a numeric string such as '12' and gives 0 when the key is missing or
		// not a number.
		SetBestlast(json.optInt("comic_last_orderidx"));
		SetOverType(json.optString("comic_isover"));
		SetComicSortID(json.optString("comic_sort_id"));
		SetCommentNum(json.optString("comic_comment_num"));
		SetLikeNum(json.optString("comic_like_num"));
		setM_sScore(json.optString("score"));
	}

	// 给一个赞
	public void AddZan() {
		// Parses the stored text and adds one, so '41' becomes '42'; the count must hold an
		// integer, as an empty string makes Integer.valueOf throw.
		m_sLikeNum = String.valueOf(Integer.valueOf(m_sLikeNum).intValue() + 1);
	}

	// 加评论次数
	public void AddComment() {
		// Same increment as AddZan, on the comment count.
		m_sCommentNum = String.valueOf(Integer.valueOf(m_sCommentNum)
				.intValue() + 1);
	}
}
