/*
 * Loads the feedback label list from the server and keeps it for the screen, then builds a
 * feedback text from the positions the user picked in that list and sends it. Both requests answer
 * through ComicRepository callbacks, which post the result code to the listeners registered here.
 * sendFeedback reads whatever list the last successful load stored, so positions should come from
 * getLabels() after the refresh event.
 */
package com.qualaria.comic.presenter;

import com.beltetec.lib.event.core.EventListener;
import com.qualaria.comic.util.EventListeners;
import com.qualaria.comiclib.Http.BasicsAttribute;
import com.qualaria.comiclib.Http.ReqHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.base.ContextHolder;
import comic.qingman.lib.uimoudel.app.cbdata.CbFeedBackLableData;

/**
 * The feedback screen's data: the kinds of feedback to pick from (feedbacklabels), and sending a
 * feedback with the program's action (addfeedback), the picked kinds in front of the text. Results:
 * "ui_refresh_feedback_lable" and "ui_seed_feedback" with 200, 4 no network, or the server's code.
 */
public class FeedbackPresenter {

    private final EventListeners listeners = new EventListeners();
    /**
     * Replaced as a whole by loadLabels and never changed in place; volatile so the list stored by
     * the callback is seen by other threads.
     */
    private volatile List<CbFeedBackLableData> labels = new ArrayList<CbFeedBackLableData>();

    public void register(String name, EventListener listener) {
        listeners.add(name, listener);
    }

    public void loadLabels() {
        ComicRepository.request(BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=feedbacklabels",
                new ComicRepository.Answer() {
                    public void onAnswer(int code, JSONObject data) {
                        JSONArray list = data == null ? null : data.optJSONArray("label_arr");
                        // A failed request or a missing label_arr keeps the previous list, but the
                        // event is still posted with the code.
                        if (code == ComicRepository.OK && list != null) {
                            List<CbFeedBackLableData> read = new ArrayList<CbFeedBackLableData>();
                            for (int i = 0; i < list.length(); i++) {
                                CbFeedBackLableData label = new CbFeedBackLableData();
                                label.setMsg(list.optJSONObject(i).optString("msg"));
                                label.setDesc(list.optJSONObject(i).optString("desc"));
                                read.add(label);
                            }
                            labels = read;
                        }
                        listeners.post("ui_refresh_feedback_lable", code);
                    }
                });
    }

    public List<CbFeedBackLableData> getLabels() {
        return labels;
    }

    /** selected: positions in getLabels(). */
    public void sendFeedback(List<Integer> selected, String content, String contact) {
        StringBuilder info = new StringBuilder();
        for (Integer position : selected) {
            // Positions outside the current list are skipped. Labels "A", "B", "C", picks 0 and 2
            // and the text "slow" give "【A】【C】slow".
            if (position >= 0 && position < labels.size()) info.append('【').append(labels.get(position).getMsg()).append('】');
        }
        info.append(content);
        ComicRepository.request(ReqHttpData.GetInstance().ReqFeedBackData(ContextHolder.getInstance().getContext(), info.toString(), contact),
                new ComicRepository.Answer() {
                    public void onAnswer(int code, JSONObject data) {
                        listeners.post("ui_seed_feedback", code);
                    }
                });
    }
}
