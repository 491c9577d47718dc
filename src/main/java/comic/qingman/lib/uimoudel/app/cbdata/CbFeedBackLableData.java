/*
 * Plain holder of two strings set through setters; either one stays null when never set.
 */
package comic.qingman.lib.uimoudel.app.cbdata;

/**
 * One label the feedback screen offers: desc is shown, msg goes into the sent text.
 */
public class CbFeedBackLableData {

    /**
     * Kept apart from desc, so the shown text and the sent text can differ.
     */
    private String msg;
    private String desc;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
