/*
 * Acts as a process-wide event hub. A single shared instance, obtained through GetInstance, keeps
 * the listener that each caller registers and forwards events to it. Most events use a Set/Get
 * pair: SetX stores one listener in a field and replaces the previous one, and GetX calls that
 * listener with the given arguments, so GetX has an effect only after SetX has run.
 * ZanManagerClicklistener listeners are kept in a list, so each one is notified. The delete and
 * catalog listeners are kept in maps keyed by an integer slot. The class also implements every
 * listener interface itself with empty bodies, so calling those methods on the hub does nothing.
 */
package com.qualaria.comiclib.Event;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comiclib.Data.AppInfo;
import com.qualaria.comiclib.Data.CommentData;
import com.qualaria.comiclib.ExclusiveAgent.CatalogExclusiveAgent;
import com.qualaria.comiclib.ExclusiveAgent.TypeExclusiveAgent;
import com.qualaria.comiclib.Interface.GetCataLogAgentEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EventManage implements BookManage.CollectionManage,
        BookManage.HistoryManage, WantTypeDataListener, GetTypeDataListener,
        GetCommentDataListener, WantCommentDataListener, ComicHitAndSubListener,
        LogInListener, RegListener, UserCenter.UserLoginListener,
        UserCenter.UserChangePwdListener, CommentListener, ReplyCommentListener,
        ClickLikeCommentListener, ExitLogInListener, ManageBookListener,
        ManageBookTwoListener, BookManageRenovateSubListener,
        BookManageRenovateHitListener, DeleteDownOrderIdxListener,
        DeleteDownComicListener, GetCataLogAgentEvent {

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call. The check-then-create step has no locking, so it assumes calls arrive from one thread.
     */
    public static EventManage GetInstance() {
        if (m_oInstance == null) {
            m_oInstance = new EventManage();
        }
        return m_oInstance;
    }

    /**
     * The single shared hub; it stays null until GetInstance first runs.
     */
    private static EventManage m_oInstance = null;

    /**
     * Set by SetComicHitAndSubListener and read by GetComicHitAndSubListener, whatever its name
     * suggests.
     */
    private ComicHitAndSubListener m_oJumpHomeItemListener = null;
    private BookManage.HistoryManage historyManage = null;
    private BookManage.CollectionManage collectionManage = null;

    private WantTypeDataListener m_oWantTypeDataListener = null;
    private GetTypeDataListener m_oGetTypeDataListener = null;
    private GetCommentDataListener m_oGetCommentDataListener = null;

    private OnItemClickEvent m_clickItem = null;

    private WantCommentDataListener m_oWantCommentDataListener = null;
    private FinishSearchResultListener m_oFinishSearchResultListener = null;
    private ClearUserDataListener m_oClearUserDataListener = null;
    private RegListener m_oRegListener = null;
    private PopuWindowListener m_oPopuWindowListener = null;


    private LogInListener m_oLogInListener = null;
    private ReplyCommentListener m_oReplyCommentListener = null;
    private CommentListener m_oCommentListener = null;
    private ClickLikeCommentListener m_oClickLikeCommentListener = null;
    private ViewPageListener m_oViewageListener = null;
    private ExitLogInListener m_oExitLogInListener = null;
    private ManageBookListener m_oManageBookListener = null;
    private ManageBookTwoListener m_oManageBookTwoListener = null;
    private BookManageRenovateSubListener m_oBookManageRenovateSubListener = null;
    private BookManageRenovateHitListener m_oBookManageRenovateHitListener = null;


    /**
     * Unlike the single-slot fields, this list keeps every listener added, including repeats, and
     * nothing in this class removes entries.
     */
    private ArrayList<ZanManagerClicklistener> m_oZanManagerClicklistener = new ArrayList<ZanManagerClicklistener>();
    /**
     * Maps a caller-chosen integer slot to a listener, so there is at most one listener per slot
     * and several slots can be notified together.
     */
    private HashMap<Integer, DeleteDownOrderIdxListener> m_zDeleteDownOrderIdxListener = new HashMap<Integer, DeleteDownOrderIdxListener>();
    private HashMap<Integer, DeleteDownComicListener> m_zDeleteDownComicListener = new HashMap<Integer, DeleteDownComicListener>();
    /**
     * Slot 1 answers data requests, while slots 2 and 3 receive the catalog result; other keys can
     * be stored but are never called here.
     */
    private HashMap<Integer, GetCataLogAgentEvent> m_oGetCataLogAgentEvent = new HashMap<Integer, GetCataLogAgentEvent>();
    private SetUp m_oSetUp = null;

    public void SetCollectionManage(BookManage.CollectionManage event) {
        collectionManage = event;
    }

    public void SetHistoryManage(BookManage.HistoryManage event) {
        historyManage = event;
    }

    /**
     * Routes by type: 1 goes to the history listener, and any other value, such as 0 or 2, goes to
     * the collection listener. Neither field is null-checked, so the matching Set method must have
     * run first.
     */
    public void GetBookManage(Boolean IsSlide, int type) {
        if (type == 1) {
            historyManage.OnHistoryManage(IsSlide, type);
        } else {
            collectionManage.OnCollectionManage(IsSlide, type);
        }
    }

    /**
     * Empty body: when the hub itself is treated as this listener, the call has no effect. The
     * same holds for the other empty On methods below.
     */
    public void OnCollectionManage(Boolean IsSlide, int type) {
    }

    public void OnHistoryManage(Boolean IsSlide, int type) {
    }

    public void OnIWanttoTypeData() {
    }

    public void OnGetTypeData(TypeExclusiveAgent agent) {
    }

    public void SetIWanttoTypeData(WantTypeDataListener event) {
        m_oWantTypeDataListener = event;
    }

    /**
     * Calls the stored listener directly with no null check, so SetIWanttoTypeData must have been
     * called before this.
     */
    public void GetIWanttoTypeData() {
        m_oWantTypeDataListener.OnIWanttoTypeData();
    }

    public void SetZanManagerClick(ZanManagerClicklistener event) {
        m_oZanManagerClicklistener.add(event);
    }

    /**
     * Notifies the listeners in the order they were added. A listener added twice is called twice.
     */
    public void GetZanManagerClick(boolean flag) {
        for (ZanManagerClicklistener event : m_oZanManagerClicklistener) {
            event.OnZanManagerClick(flag);
        }
    }

    public void SetGetTypeDataListener(GetTypeDataListener event) {
        m_oGetTypeDataListener = event;
    }

    public void GetGetTypeDataListener(TypeExclusiveAgent agent) {
        m_oGetTypeDataListener.OnGetTypeData(agent);
    }

    public void OnGetCommentData(CommentData data) {
    }

    public void SetGetCommentDataListener(GetCommentDataListener event) {
        m_oGetCommentDataListener = event;
    }

    /**
     * Calls the stored listener directly, so SetGetCommentDataListener must have run first.
     */
    public void GetGetCommentDataListener(CommentData data) {
        m_oGetCommentDataListener.OnGetCommentData(data);
    }

    public void SetFinishSearchResultListener(FinishSearchResultListener event) {
        m_oFinishSearchResultListener = event;
    }

    /**
     * Does nothing when no listener is registered, so it can be called before any screen has set
     * one.
     */
    public void GetFinishSearchResultListener(boolean flag) {
        if (m_oFinishSearchResultListener != null)
            m_oFinishSearchResultListener.ResultBoolean(flag);
    }

    public void SetUserDataListenerListener(ClearUserDataListener event) {
        m_oClearUserDataListener = event;
    }

    /**
     * Calls the stored listener directly, so SetUserDataListenerListener must have run first.
     */
    public void GetUserDataListenerListener(boolean flag) {
        m_oClearUserDataListener.ClearUserData(flag);
    }

    public void SetIWanttoCommentData(WantCommentDataListener event) {
        m_oWantCommentDataListener = event;
    }

    public void GetIWanttoCommentData() {
        m_oWantCommentDataListener.OnIWanttoCommentData();
    }

    public void OnIWanttoCommentData() {
    }

    public void SetComicHitAndSubListener(ComicHitAndSubListener event) {
        m_oJumpHomeItemListener = event;
    }

    /**
     * Skips the call when no listener is set; the three arguments are passed through unchanged.
     */
    public void GetComicHitAndSubListener(int type, String comicid, String orderidx) {
        if (m_oJumpHomeItemListener != null) {
            m_oJumpHomeItemListener.OnComicHitAndSubListener(type, comicid, orderidx);
        }
    }

    public void OnComicHitAndSubListener(int type, String comicid, String orderidx) {
    }

    public void OnReg() {
    }

    public void OnLogIn() {
    }

    /**
     * A null argument is ignored, so the previously registered listener stays in place. Methods
     * such as SetViewPageEvent, which have no such guard, accept null and clear their slot
     * instead.
     */
    public void SetLogInEvent(LogInListener event) {
        if (event != null) {
            m_oLogInListener = event;
        }
    }

    public void GetLogInEvent() {
        if (m_oLogInListener != null) {
            m_oLogInListener.OnLogIn();
        }
    }

    public void SetViewPageEvent(ViewPageListener event) {
        m_oViewageListener = event;
    }

    /**
     * Passes the position straight through; nothing happens if no listener is set.
     */
    public void GetViewPageEvent(int position) {
        if (m_oViewageListener != null) {
            m_oViewageListener.ViewPageOnClickListener(position);
        }
    }

    /**
     * Like SetLogInEvent, this ignores null, so registration cannot clear the slot.
     */
    public void SetRegEvent(RegListener event) {
        if (event != null) {
            m_oRegListener = event;
        }
    }

    public void GetRegEvent() {
        if (m_oRegListener != null) {
            m_oRegListener.OnReg();
        }
    }

    public void OnLoginComplete() {
    }

    public void OnLoginErr(String errcode) {
    }

    public void OnChangePwdComplete() {
    }

    public void OnChangePwdErr(String errcode) {
    }

    /**
     * Ignores null, so an earlier comment listener keeps receiving events.
     */
    public void SetCommentEvent(CommentListener event) {
        if (event != null) {
            m_oCommentListener = event;
        }
    }

    public void GetCommentEvent(JSONObject json) {
        if (m_oCommentListener != null) {
            m_oCommentListener.OnComment(json);
        }
    }

    public void OnComment(JSONObject json) {
    }

    public void SetPopuWindowListener(PopuWindowListener event) {
        m_oPopuWindowListener = event;
    }

    /**
     * Calls the stored listener directly, so SetPopuWindowListener must have run first. The comic
     * id and position are forwarded unchanged.
     */
    public void GetPopuWindowListener(String comicId, int pos) {
        m_oPopuWindowListener.PopuWindowOnClick(comicId, pos);
    }

    /**
     * The list and position are handed over as given; the receiver is expected to index the list
     * with the position.
     */
    public void GetOnItemClickEvent(ArrayList<AppInfo> listInfo, int position) {
        if (m_clickItem != null) {
            m_clickItem.OnItemListener(listInfo, position);
        }
    }

    public void SetOnItemClickEvent(OnItemClickEvent event) {
        m_clickItem = event;
    }

    public void OnReplyComment(CommentData data) {
    }

    public void GetReplyCommenEvent(CommentData data) {
        if (m_oReplyCommentListener != null) {
            m_oReplyCommentListener.OnReplyComment(data);
        }
    }

    public void SetReplyCommenEvent(ReplyCommentListener event) {
        m_oReplyCommentListener = event;
    }

    public void OnClickLikeComment() {
    }

    public void GetClickLikeCommentEvent() {
        if (m_oClickLikeCommentListener != null) {
            m_oClickLikeCommentListener.OnClickLikeComment();
        }
    }

    public void SetClickLikeCommentEvent(ClickLikeCommentListener event) {
        m_oClickLikeCommentListener = event;
    }

    public void OnExitLogIn() {
    }

    public void GetExitLogInCommentEvent() {
        if (m_oExitLogInListener != null) {
            m_oExitLogInListener.OnExitLogIn();
        }
    }

    public void SetExitLogInCommentEvent(ExitLogInListener event) {
        m_oExitLogInListener = event;
    }

    public void OnManageBook(Object obj, int currentpage) {
    }

    /**
     * The object is passed untyped, so the receiver decides what to cast it to; currentpage is
     * forwarded as is.
     */
    public void GetManageBookEvent(Object obj, int currentpage) {
        if (m_oManageBookListener != null) {
            m_oManageBookListener.OnManageBook(obj, currentpage);
        }
    }

    public void SetManageBookEvent(ManageBookListener event) {
        m_oManageBookListener = event;
    }

    public void OnManageBookTwo(Object obj, int currentpage) {
    }

    public void GetManageBookTwoEvent(Object obj, int currentpage) {
        if (m_oManageBookTwoListener != null) {
            m_oManageBookTwoListener.OnManageBookTwo(obj, currentpage);
        }
    }

    public void SetManageBookTwoEvent(ManageBookTwoListener event) {
        m_oManageBookTwoListener = event;
    }

    public void OnBookManageRenovateSub(String comicid, String comicid_orderidx, int operationtype) {
    }

    public void OnBookManageRenovateHit(String comicid, String comicid_orderidx, int operationtype) {
    }

    public void SetSetBookManageRenovateSubEvent(BookManageRenovateSubListener event) {
        m_oBookManageRenovateSubListener = event;
    }

    /**
     * Ignores null, unlike SetSetBookManageRenovateSubEvent, which accepts null and clears its
     * slot.
     */
    public void SetSetBookManageRenovateHitEvent(BookManageRenovateHitListener event) {
        if (event != null) {
            this.m_oBookManageRenovateHitListener = event;
        }
    }

    /**
     * Routes by type: 1 goes to the hit listener and any other value goes to the sub listener. For
     * example, type 2 with operationtype 5 calls OnBookManageRenovateSub with 5. A missing target
     * is skipped silently.
     */
    public void GetBookManageRenovateSubAndHitEvent(int type, String comicid, String comicid_orderidx, int operationtype) {
        if (type == 1) {
            if (m_oBookManageRenovateHitListener != null) {
                m_oBookManageRenovateHitListener.OnBookManageRenovateHit(comicid, comicid_orderidx, operationtype);
            }
        } else {
            if (m_oBookManageRenovateSubListener != null) {
                m_oBookManageRenovateSubListener.OnBookManageRenovateSub(comicid, comicid_orderidx, operationtype);
            }
        }
    }

    public void OnDeleteDownComic() {
    }

    public void OnDeleteDownOrderIdx() {
    }

    public void SetDeleteDownOrderIdxEvent(DeleteDownOrderIdxListener event, int type) {
        for (int i = 0; i < m_zDeleteDownOrderIdxListener.size(); i++) {
            if (m_zDeleteDownOrderIdxListener.get(i) == event) {
                m_zDeleteDownOrderIdxListener.remove(type);
            }
        }
        // Storing under an existing key replaces the listener already held for that slot, so there
        // is at most one listener per type.
        m_zDeleteDownOrderIdxListener.put(type, event);
    }

    /**
     * Calls each stored listener once, in HashMap iteration order, which does not follow slot
     * number.
     */
    public void GetDeleteDownOrderIdxEvent() {
        for (DeleteDownOrderIdxListener listener : m_zDeleteDownOrderIdxListener.values()) {
            listener.OnDeleteDownOrderIdx();
        }
    }

    /**
     * As with the order-index map, the final put replaces whatever listener was stored under the
     * same type key.
     */
    public void SetDeleteDownComicEvent(DeleteDownComicListener event, int type) {
        for (int i = 0; i < m_zDeleteDownComicListener.size(); i++) {
            if (event == m_zDeleteDownComicListener.get(i)) {
                m_zDeleteDownComicListener.remove(type);
            }
        }
        m_zDeleteDownComicListener.put(type, event);
    }

    /**
     * Notifies every stored listener once, in HashMap iteration order rather than by key.
     */
    public void GetDeleteDownComicEvent() {
        for (DeleteDownComicListener listener : m_zDeleteDownComicListener.values()) {
            listener.OnDeleteDownComic();
        }
    }


    public void OnWantCataLogAgentEvent() {
    }

    public void OnGetCataLogAgentEvent(CatalogExclusiveAgent agent) {
    }

    /**
     * 用于数据返回
     */
    public void GetGetCataLogAgentEvent(CatalogExclusiveAgent agent) {
        // Delivers the agent only to slots 2 and 3. Slot 1, the requester, never receives the
        // result here, and each slot is skipped if it is empty.
        if (m_oGetCataLogAgentEvent.get(2) != null) {
            m_oGetCataLogAgentEvent.get(2).OnGetCataLogAgentEvent(agent);
        }
        if (m_oGetCataLogAgentEvent.get(3) != null) {
            m_oGetCataLogAgentEvent.get(3).OnGetCataLogAgentEvent(agent);
        }
    }

    /**
     * 强制请求数据
     */
    public void WantGetCataLogAgentEvent() {
        // When slot 1 is registered, it is asked to fetch the data and is expected to answer later
        // through GetGetCataLogAgentEvent. Without slot 1, slots 2 and 3 are called at once with a
        // null agent, so their handlers must accept null.
        if (m_oGetCataLogAgentEvent.get(1) != null) {
            m_oGetCataLogAgentEvent.get(1).OnWantCataLogAgentEvent();
        } else {
            if (m_oGetCataLogAgentEvent.get(2) != null) {
                m_oGetCataLogAgentEvent.get(2).OnGetCataLogAgentEvent(null);
            }
            if (m_oGetCataLogAgentEvent.get(3) != null) {
                m_oGetCataLogAgentEvent.get(3).OnGetCataLogAgentEvent(null);
            }
        }
    }

    public void SetGetCataLogAgentEvent(GetCataLogAgentEvent event, int type) {
        for (int i = 0; i < m_oGetCataLogAgentEvent.size(); i++) {
            if (m_oGetCataLogAgentEvent.get(i) == event) {
                m_oGetCataLogAgentEvent.remove(type);
            }
        }
        // Storing under an existing key replaces that slot's listener, so each of slots 1, 2 and 3
        // holds at most one listener.
        m_oGetCataLogAgentEvent.put(type, event);
    }

    public void GetSetUp() {
        if (m_oSetUp != null) {
            m_oSetUp.OnSetUp();
        }
    }

    public void SetSetUP(SetUp event) {
        m_oSetUp = event;
    }

    /**
     * Nested callback with no arguments, stored in a single slot by SetSetUP and fired by
     * GetSetUp.
     */
    public interface SetUp {
        public void OnSetUp();
    }
}
