/*
 * Listeners register through Set methods, and each matching Get method fires the event rather than
 * returning a listener. A single-slot Get calls the stored listener if there is one, and a list
 * Get calls each stored listener in order. All state lives in instance fields, so callers must
 * register and fire through the object from GetInstance. An EventManage made with new keeps its
 * own separate listeners. GetBookManage is the one Get that fans a single call out to two slots.
 */
package com.qualaria.comic.event;

import java.util.ArrayList;

/**
 * Process-wide hub that routes UI events to listeners. Single-slot events keep only the most
 * recently set listener, and a null listener silences them. List events keep every listener added
 * until the screen that added it removes it. The class also implements several listener
 * interfaces with empty bodies, so it can be passed where one is required and do nothing.
 */
public class EventManage implements CataLogHeadBgAlphaEvent
		, CataLogLoadDataEvent, HomeHeadBgAlphaEvent, MainLoadComicEvent,SetNetWorkEvent {
	private static EventManage m_oInstance = null;
	private ArrayList<MainLoadComicEvent> m_zMainLoadComicEventArr = new ArrayList<MainLoadComicEvent>();
	private CataLogHeadBgAlphaEvent m_oCataLogHeadBgAlphaEvent = null;
	private CataLogLoadDataEvent m_oCataLogLoadDataEvent = null;
	private HomeHeadBgAlphaEvent m_oHomeHeadBgAlphaEvent = null;
	private CurReadRefreshEvent m_oCurReadRefreshEvent = null;
	private SubEvent m_OSubEvent = null;
	private ArrayList<RefreshUserDataEvent> m_zRefreshUserDataEventArr = new ArrayList<RefreshUserDataEvent>();
	private RefreshDownComicList m_oRefreshDownComicList = null;
	private ArrayList<MainInfomationLoadComicEvent> m_zMainInfomationLoadComicEvent = new ArrayList<MainInfomationLoadComicEvent>();
	private DialogFinishEvent m_oDialogFinishEvent = null;

	private UpDataVersionReqEvent m_oUpDataVersionReqEvent = null;

	private WeiXinLogin m_oWeiXinLogin = null;

	private HomeHeadBgAlphaEvent m_oActivitesHeadBgAlphaEvent = null;

	private SetNetWorkEvent m_oSetnetworkEvent = null;

	private BookManage.CollectionManage m_oCollectionManage = null;
	private BookManage.HistoryManage m_oHistoryManage = null;
	
	@Override
	public 	void OnNetWorkEvent() {
		
	}
	/**
	 * Created lazily on the first call, and later calls return that same object, so every caller
	 * shares one set of listeners.
	 */
	public static EventManage GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new EventManage();
		}

		return m_oInstance;
	}

	// 设置对话框关闭事件
	public void SetDialogFinishEvent(DialogFinishEvent event) {
		m_oDialogFinishEvent = event;
	}

	/**
	 * Nothing happens when no listener is set, and the listener stays stored after firing, so a
	 * later call fires it again.
	 */
	public void GetDialogFinishEvent() {
		if (m_oDialogFinishEvent != null) {
			m_oDialogFinishEvent.OnFinish();
		}
	}

	// 设置加载漫画信息完成后事件
	public void SetMainLoadComicEvent(MainLoadComicEvent event) {
		// Duplicates are not checked, so adding the same listener twice makes it fire twice.
		// CleanMainLoadComicEvent removes every entry.
		m_zMainLoadComicEventArr.add(event);
	}

	// 推荐页关闭时移除它登记的加载完成事件 (只有推荐页登记这两类)
	public void CleanMainLoadComicEvent() {
		// Both lists are emptied together, so this also drops every MainInfomationLoadComicEvent
		// listener, not only the MainLoadComicEvent ones.
		m_zMainLoadComicEventArr.clear();
		m_zMainInfomationLoadComicEvent.clear();
	}

	public void GetMainLoadComicEvent() {
		// This is a for-each over the live list, so a listener that adds or removes entries of
		// this list inside OnLoadComplete makes the iterator throw
		// ConcurrentModificationException.
		for (MainLoadComicEvent event : m_zMainLoadComicEventArr) {
			event.OnLoadComplete();
		}
	}

	// 设置加载漫画信息完成后事件
	public void SetMainInfomationLoadComicEvent(
			MainInfomationLoadComicEvent event) {
		// As with SetMainLoadComicEvent, a duplicate is appended again and there is no
		// per-listener removal; only CleanMainLoadComicEvent empties this list.
		m_zMainInfomationLoadComicEvent.add(event);
	}

	public void GetMainInfomationLoadComicEvent() {
		for (MainInfomationLoadComicEvent event : m_zMainInfomationLoadComicEvent) {
			event.OnLoadComplete();
		}
	}

	// 设置漫画目录下头部透明度设置接口
	public void SetCataLogHeadBgAlphaEvent(CataLogHeadBgAlphaEvent event) {
		m_oCataLogHeadBgAlphaEvent = event;
	}

	public void GetCataLogHeadBgAlphaEvent(int alpha) {
		if (m_oCataLogHeadBgAlphaEvent != null) {
			m_oCataLogHeadBgAlphaEvent.OnReFreshAlpha(alpha);
		}

	}

	// 设置主界面下头部透明度设置接口
	public void SetHomeHeadBgAlphaEvent(HomeHeadBgAlphaEvent event) {
		m_oHomeHeadBgAlphaEvent = event;
	}

	public void GetHomeHeadBgAlphaEvent(int alpha) {
		if (m_oHomeHeadBgAlphaEvent != null) {
			m_oHomeHeadBgAlphaEvent.OnReFreshAlpha(alpha);
		}

	}

	// 设置活动界面下头部透明度设置接口
	public void SetActivitesHeadBgAlphaEvent(HomeHeadBgAlphaEvent event) {
		// This slot is separate from SetHomeHeadBgAlphaEvent although both take
		// HomeHeadBgAlphaEvent, so the home and activities headers can hold different listeners
		// and are fired independently.
		m_oActivitesHeadBgAlphaEvent = event;
	}

	public void GetActivitesHeadBgAlphaEvent(int alpha) {
		if (m_oActivitesHeadBgAlphaEvent != null) {
			m_oActivitesHeadBgAlphaEvent.OnReFreshAlpha(alpha);
		}

	}

	// 设置漫画目录数据加载完成事件接口
	public void SetCataLogLoadDataEvent(CataLogLoadDataEvent event) {
		m_oCataLogLoadDataEvent = event;
	}

	public void GetCataLogLoadDataEvent() {
		if (m_oCataLogLoadDataEvent != null) {
			m_oCataLogLoadDataEvent.OnComplete();
		}

	}

	// 设置刷新阅读器事件接口
	public void SetCurReadRefreshEvent(CurReadRefreshEvent event) {
		m_oCurReadRefreshEvent = event;
	}

	public void GetCurReadRefreshEvent() {
		if (m_oCurReadRefreshEvent != null) {
			m_oCurReadRefreshEvent.OnRefresh();
		}

	}

	// 设置关注事件接口
	public void SetSubEvent(SubEvent event) {
		m_OSubEvent = event;
	}

	public void GetSubEvent(int state) {
		if (m_OSubEvent != null) {
			m_OSubEvent.OnReFreshSubState(state);
		}

	}

	// 设置用户信息刷新接口
	public void SetRefreshUserDataEvent(RefreshUserDataEvent event) {
		// Kept until RemoveRefreshUserDataEvent, and every entry is notified in the order it was
		// added.
		m_zRefreshUserDataEventArr.add(event);
	}

	public void RemoveRefreshUserDataEvent(RefreshUserDataEvent event) {
		// ArrayList.remove(Object) drops only the first equal entry, so a listener added twice
		// stays registered once, and removing one that was never added does nothing.
		m_zRefreshUserDataEventArr.remove(event);
	}

	public void GetRefreshUserDataEvent() {
		// A listener that calls RemoveRefreshUserDataEvent from inside OnRefresh changes the list
		// mid-iteration, which makes the for-each iterator throw ConcurrentModificationException.
		for (RefreshUserDataEvent event : m_zRefreshUserDataEventArr) {
			event.OnRefresh();
		}
	}

	@Override
	public void OnLoadComplete() {

	}

	@Override
	public void OnReFreshAlpha(int alpha) {

	}

	@Override
	public void OnComplete() {

	}

	// 设置下载界面刷新接口
	public void SetRefreshDownComicListEvent(RefreshDownComicList event) {
		m_oRefreshDownComicList = event;
	}

	public void GetRefreshDownComicListEvent() {
		if (m_oRefreshDownComicList != null) {
			m_oRefreshDownComicList.OnRefreshDownComicList();
		}
	}

	// 设置更新版本号请求接口
	public void SetUpDataVersionReqEvent(UpDataVersionReqEvent event) {
		m_oUpDataVersionReqEvent = event;
	}

	public void GetUpDataVersionReqEvent() {
		if (m_oUpDataVersionReqEvent != null) {
			m_oUpDataVersionReqEvent.OnReqComplete();
		}
	}

	public void SetWeiXinLoginEvent(WeiXinLogin event) {
		m_oWeiXinLogin = event;
	}

	/**
	 * state is passed to LogInState unchanged; this class gives it no meaning of its own.
	 */
	public void GetWeiXinLoginEvent(int state) {
		if (m_oWeiXinLogin != null) {
			m_oWeiXinLogin.LogInState(state);
		}
	}
	
	public void SetNetWorkEvent(SetNetWorkEvent event){
		m_oSetnetworkEvent = event;
	}
	public void GetNetWorkEvent(){
		if(m_oSetnetworkEvent != null){
			m_oSetnetworkEvent.OnNetWorkEvent();
		}
	}

	// 书架的编辑状态: 收藏页与历史页各自按 type 判断是否归它
	public void SetCollectionManage(BookManage.CollectionManage event) {
		m_oCollectionManage = event;
	}

	public void SetHistoryManage(BookManage.HistoryManage event) {
		m_oHistoryManage = event;
	}

	/**
	 * The history listener is called before the collection listener, and both get the same isslide
	 * and type; a slot that is null is skipped.
	 */
	public void GetBookManage(boolean isslide, int type) {
		if (m_oHistoryManage != null) {
			m_oHistoryManage.OnHistoryManage(isslide, type);
		}
		if (m_oCollectionManage != null) {
			m_oCollectionManage.OnCollectionManage(isslide, type);
		}
	}
}
