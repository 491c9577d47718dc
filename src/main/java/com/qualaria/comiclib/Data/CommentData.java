/*
 * Holds one comment on a comic, filled by SetData from a JSON object that it also keeps. The
 * avatar setter completes relative paths with UserBasicsAttribute.HTTPUSERIMG, the reply and hot
 * counts read back as '0' when empty, and the hot flag is turned into a Boolean.
 */
package com.qualaria.comiclib.Data;

import com.beltetec.oacgusercenterlib.user.UserBasicsAttribute;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：漫画评论数据
 * 
 */
public class CommentData {

	// 评论ID
	private String m_sID = "";
	// 漫画ID
	private String m_sComicID = "";
	// 用户ID
	private String m_sUserID = "";
	// 用户昵称
	private String m_sUserNickName = "";
	// 用户头像
	private String m_sUserPic = "";
	// 评论内容
	private String m_sOrderCommentMsg = "";
	// 评论时间
	private String m_sOrderCommentTime = "";
	// 回复数
	private String m_sReplyNumber = "";
	// 点赞数
	private String m_sHotNumber = "";
	// 是否热门
	private String m_sIsHot = "";
	private String m_sOrderIdx = "";
	private String m_sFatherCommentID = "";
	// 漫画名称
	private String m_sComicName = "";
	// 评论Json
	private JSONObject m_oCommentJson = null;

	public void SetID(String value) {
		m_sID = value;
	}

	public String GetID() {
		return m_sID;
	}

	public void SetComicID(String value) {
		m_sComicID = value;
	}

	public String GetComicID() {
		return m_sComicID;
	}

	public void SetUserID(String value) {
		m_sUserID = value;
	}

	public String GetUserID() {
		return m_sUserID;
	}

	public void SetUserNickName(String value) {
		m_sUserNickName = value;
	}

	public String GetUserNickName() {
		return m_sUserNickName;
	}

	/**
	 * Empty input leaves the earlier avatar; a value starting with 'http' is stored as is, and any
	 * other is prefixed with HTTPUSERIMG, the user image base rather than the comic one.
	 */
	public void SetUserPic(String value) {
		if (!value.equals("")) {
			String http = value.substring(0, 4);
			if (http.equals("http")) {
				m_sUserPic = value;
			} else {
				m_sUserPic = UserBasicsAttribute.HTTPUSERIMG + value;
			}
		}
	}

	public String GetUserPic() {
		return m_sUserPic;
	}

	public void SetOrderCommentMsg(String value) {
		m_sOrderCommentMsg = value;
	}

	public String GetOrderCommentMsg() {
		return m_sOrderCommentMsg;
	}

	public void SetOrderCommentTime(String value) {
		m_sOrderCommentTime = value;
	}

	public String GetOrderCommentTime() {
		return m_sOrderCommentTime;
	}

	public void SetReplyNumber(String value) {
		m_sReplyNumber = value;
	}

	/**
	 * Writes '0' back into the field when empty, so the stored value and later calls agree.
	 */
	public String GetReplyNumber() {
		if (m_sReplyNumber.equals("")) {
			m_sReplyNumber = "0";
		}
		return m_sReplyNumber;
	}

	public void SetHotNumber(String value) {
		m_sHotNumber = value;
	}

	/**
	 * Same empty-to-'0' rewrite as GetReplyNumber.
	 */
	public String GetHotNumber() {
		if (m_sHotNumber.equals("")) {
			m_sHotNumber = "0";
		}
		return m_sHotNumber;
	}

	public void SetIsHot(String value) {
		m_sIsHot = value;
	}

	/**
	 * True only for the exact text '1'; empty or anything else gives false.
	 */
	public Boolean GetIsHot() {
		if (m_sIsHot.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	public void SetComicName(String value) {
		m_sComicName = value;
	}

	public String GetComicName() {
		return m_sComicName;
	}

	public void SetCommentJson(JSONObject value) {
		m_oCommentJson = value;
	}

	/**
	 * optString returns an empty string for a missing key, so a partial object leaves blank text,
	 * keeps the avatar unchanged and makes both counts read as '0'.
	 */
	public void SetData(JSONObject json) throws JSONException {
		SetCommentJson(json);
		SetID(json.optString("id"));
		SetComicID(json.optString("comic_id"));
		SetUserID(json.optString("user_id"));
		SetUserNickName(json.optString("user_nickname"));
		SetUserPic(json.optString("user_pic"));
		SetOrderCommentMsg(json.optString("order_comment_msg"));
		SetOrderCommentTime(json.optString("order_comment_time"));
		SetReplyNumber(json.optString("reply_number"));
		SetHotNumber(json.optString("hot_number"));
		SetIsHot(json.optString("is_hot"));
		SetComicName(json.optString("comic_name"));
	}
}
