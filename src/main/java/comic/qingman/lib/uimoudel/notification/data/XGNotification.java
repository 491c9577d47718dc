/*
 * Holds one push notification's data, using boxed fields so each can be null, and moves it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, and CREATOR is the entry point Android uses to rebuild an
 * instance from a Parcel. getTypeText turns the type code into a display label.
 */
package comic.qingman.lib.uimoudel.notification.data;

import android.os.Parcel;
import android.os.Parcelable;

public class XGNotification implements Parcelable {

    /**
     * Boxed types let a missing id or time be null instead of 0; readValue and writeValue keep
     * that null across a parcel.
     */
    private Long id;
    private Long msgId;
    // 通知标题
    private String title;
    // 通知内容
    private String content;
    //自定义参数
    private String customContent;
    private String activity;
    private Integer notificationActionType;
    //更新时间
    private Long updateTime;
    //是否已读
    private Integer hasRead = 0;
    //0 公告，1 回复
    private Integer type = 0;

    public XGNotification() {
    }

    /**
     * Reads must follow exactly the order of writeToParcel: id, msgId, title, content,
     * customContent, activity, notificationActionType, updateTime, hasRead. type is not in the
     * parcel, so an instance rebuilt here keeps its default of 0.
     */
    protected XGNotification(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        msgId = (Long) in.readValue(Long.class.getClassLoader());
        title = in.readString();
        content = in.readString();
        customContent = in.readString();
        activity = in.readString();
        notificationActionType = (Integer) in.readValue(Integer.class.getClassLoader());
        updateTime = (Long) in.readValue(Long.class.getClassLoader());
        hasRead = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by the name CREATOR to unparcel instances and to
     * build typed arrays.
     */
    public static final Creator<XGNotification> CREATOR = new Creator<XGNotification>() {
        @Override
        public XGNotification createFromParcel(Parcel in) {
            return new XGNotification(in);
        }

        @Override
        public XGNotification[] newArray(int size) {
            return new XGNotification[size];
        }
    };

    /**
     * Sets all ten fields; type comes before hasRead in the parameter list, the reverse of their
     * field order, so positional callers must follow this order.
     */
    public XGNotification(Long id, Long msg_id, String title, String content, String custom_content, String activity, Integer notificationActionType, Long update_time, Integer type, Integer hasRead) {
        this.id = id;
        this.msgId = msg_id;
        this.title = title;
        this.content = content;
        this.customContent = custom_content;
        this.activity = activity;
        this.notificationActionType = notificationActionType;
        this.updateTime = update_time;
        this.type = type;
        this.hasRead = hasRead;
    }

    /**
     * type is left out of this text.
     */
    @Override
    public String toString() {
        return "XGNotification{" +
                "id=" + id +
                ", msg_id=" + msgId +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", custom_content='" + customContent + '\'' +
                ", activity='" + activity + '\'' +
                ", notificationActionType=" + notificationActionType +
                ", update_time='" + updateTime + '\'' +
                ", hasRead=" + hasRead +
                '}';
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMsgId() {
        return this.msgId;
    }

    public void setMsgId(Long msg_id) {
        this.msgId = msg_id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCustomContent() {
        return this.customContent;
    }

    public void setCustomContent(String custom_content) {
        this.customContent = custom_content;
    }

    public String getActivity() {
        return this.activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public Integer getNotificationActionType() {
        return this.notificationActionType;
    }

    public void setNotificationActionType(Integer notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    public Long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(Long update_time) {
        this.updateTime = update_time;
    }

    public Integer getHasRead() {
        return this.hasRead;
    }

    public void setHasRead(Integer hasRead) {
        this.hasRead = hasRead;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boxed field goes through writeValue so a null is written and read back as null;
        // changing this order or adding a field here needs the same change in the Parcel
        // constructor.
        dest.writeValue(id);
        dest.writeValue(msgId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(customContent);
        dest.writeString(activity);
        dest.writeValue(notificationActionType);
        dest.writeValue(updateTime);
        dest.writeValue(hasRead);
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Maps 0 to the notice label, 1 to the reply label and any other code to an empty string; type
     * is unboxed for the comparison, so it must not be null here.
     */
    public String getTypeText() {
        return type == 0 ? "公告" : type == 1 ? "回复" : "";
    }
}
