/*
 * Tracks the download of one order: its OrderData and the list of page entries to fetch.
 * StartDownLoad walks the list on the calling thread. For each page it downloads the picture,
 * saves it under the phone's download folder, marks the page done and writes it to the database.
 * Progress goes to the listener. State codes are shared with DownLoadStoryBoardData, and only
 * SetState(-1) made while the loop runs stops it. PauseComicOrder and DelOrderComic change the
 * order and page states, and DelOrderComic also empties the list.
 */
package com.qualaria.comiclib.Data;

import android.graphics.Bitmap;

import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;

import java.io.IOException;
import java.util.ArrayList;

import dordario.tools.basicphone.KBitmap;
import dordario.tools.file.KFileTools;

public class DownLoadOrderData {

    /**
     * Replaced wholesale by SetOrderData; its GetID forms part of the database key in
     * StartDownLoad.
     */
    private OrderData m_oOrderData = new OrderData();
    //0完成 -1终止下载 1正在下载 3暂停下载
    private int m_nState = 1;
    private ArrayList<DownLoadStoryBoardData> m_zStoryBoardList = new ArrayList<DownLoadStoryBoardData>();
    /**
     * Public as well as settable; null means no progress reports are sent.
     */
    public DownLoadOrderProessListener m_oDownLoadOrderProessListener = null;

    public int GetState() {
        return m_nState;
    }

    public void SetState(int state) {
        m_nState = state;
    }

    public OrderData GetOrderData() {
        return m_oOrderData;
    }

    public void SetOrderData(OrderData orderdata) {
        m_oOrderData = orderdata;
    }

    public ArrayList<DownLoadStoryBoardData> GetList() {
        return m_zStoryBoardList;
    }

    /**
     * ArrayList.get, so an i outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public DownLoadStoryBoardData GetStoryBoardDataForPos(int i) {
        return m_zStoryBoardList.get(i);
    }

    public void AddStoryBoardData(DownLoadStoryBoardData sdata) {
        m_zStoryBoardList.add(sdata);
    }

    /**
     * Linear search returning the first page whose storyboard ID equals id. Pages with no
     * storyboard data or no ID are skipped, and null comes back when none match.
     */
    public DownLoadStoryBoardData GetOrderDataForID(String id) {
        for (int i = 0; i < m_zStoryBoardList.size(); i++) {
            StoryboardBasicsData storyboard = GetStoryBoardDataForPos(i).GetStoryboardDataData();
            if (storyboard != null && storyboard.GetID() != null && storyboard.GetID().equals(id)) {
                return GetStoryBoardDataForPos(i);
            }
        }
        return null;
    }

    public void DelList(DownLoadStoryBoardData orderdata) {
        m_zStoryBoardList.remove(orderdata);
    }

    /**
     * Pages already in state 0 are not skipped and are fetched again; any other exception thrown
     * for a page leaves that page in its old state.
     */
    public void StartDownLoad(final String comicid) {
        for (int i = 0; i < m_zStoryBoardList.size(); i++) {
            DownLoadStoryBoardData sdata = m_zStoryBoardList.get(i);
            // Checked before each page so a stop request takes effect between pages.
            if (this.GetState() == -1) {
                return;
            }
            if (m_oDownLoadOrderProessListener != null) {
                // Reported before the page is fetched, so with three pages and none done the calls
                // go 0/3, 1/3, 2/3, and the final report comes after the loop.
                m_oDownLoadOrderProessListener.OnDownLoadOrderProess(GetCompleteSize(), m_zStoryBoardList.size());
            }
            try {
                Bitmap bitmap = KBitmap.DownLoadBitmap(sdata.GetStoryboardDataData().getPicUrl());
                if (bitmap != null) {
                    String savefile = KFileTools.GetInstance().GetImgFileName(PhoneAttribute.GetInstance().GetDownFile(), sdata.GetStoryboardDataData().getPicUrl());
                    try {
                        KFileTools.GetInstance().savaBitmap(PhoneAttribute.GetInstance().GetDownFile(), savefile, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed save leaves the page in its old state and moves on to the next
                        // page.
                        continue;
                    }
                } else {
                    continue;
                }
                // The second check after saving keeps a stopped order from marking the page done
                // or writing it to the database.
                if (this.GetState() == -1) {
                    return;
                }
                sdata.SetState(0);
                // The database key is comicid, an underscore, then the order ID, e.g. comic "12"
                // and order "5" give "12_5".
                MySQLManage.GetInstance().UpdateAndInsertDownLoadStoryBoardDataForJson(comicid + "_" + this.GetOrderData().GetID(), m_zStoryBoardList.get(i));

            } catch (Exception e) {
            }
        }
        // Sent as 1 of 1 once the loop ends, even when some pages failed; a stop via -1 returns
        // earlier and skips it.
        if (m_oDownLoadOrderProessListener != null) {
            m_oDownLoadOrderProessListener.OnDownLoadOrderProess(1, 1);
        }
    }

    /**
     * Counts pages whose state is 0; an empty list gives 0.
     */
    public int GetCompleteSize() {
        int num = 0;
        for (int i = 0; i < m_zStoryBoardList.size(); i++) {
            if (m_zStoryBoardList.get(i).GetState() == 0) {
                num += 1;
            }
        }
        return num;
    }

    public interface DownLoadOrderProessListener {
        void OnDownLoadOrderProess(int num, int max);
    }

    public void SetDownLoadOrderProessListener(DownLoadOrderProessListener zDownLoadOrderProessListener) {
        m_oDownLoadOrderProessListener = zDownLoadOrderProessListener;
    }

    public DownLoadOrderProessListener GetDownLoadOrderProessListener() {
        return m_oDownLoadOrderProessListener;
    }

    /**
     * Sets the order and each page to 3; StartDownLoad tests only for -1.
     */
    public void PauseComicOrder() {
        SetState(3);
        for (int j = 0; j < m_zStoryBoardList.size(); j++) {
            DownLoadStoryBoardData sdata = m_zStoryBoardList.get(j);
            sdata.SetState(3);
        }
    }

    /**
     * Deletes the stored order, then empties the list one entry at a time from index 0. Each page
     * is set to -1 and written to the database on its own new thread under the orderidx key as
     * given.
     */
    public void DelOrderComic(String comicid, final String orderidx) {
        MySQLManage.GetInstance().DelDownLoadComicOrderData(comicid, orderidx);
        int i = 0;
        while (GetList().size() > 0) {
            final DownLoadStoryBoardData data = GetList().get(i);
            data.SetState(-1);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    MySQLManage.GetInstance().UpdateAndInsertDownLoadStoryBoardDataForJson(orderidx, data);
                }
            };
            thread.start();
            GetList().remove(i);
            i--;
            i++;
        }
    }

    /**
     * True only when every page is in state 0, so an empty list also gives true.
     */
    public Boolean OrderDownComplete() {
        for (int i = 0; i < GetList().size(); i++) {
            if (GetList().get(i).GetState() != 0) {
                return false;
            }
        }
        return true;
    }
}
