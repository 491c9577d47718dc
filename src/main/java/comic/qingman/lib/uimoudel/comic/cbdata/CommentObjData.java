/*
 * Holds one comment's fields and flattens them into a Parcel and back. writeToParcel and the
 * Parcel constructor walk the same seven fields in the same order. CREATOR is how the platform
 * rebuilds the object on the receiving side.
 */
package comic.qingman.lib.uimoudel.comic.cbdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comment on a comic or chapter: its id, who wrote it (name, head picture address), what and when
 * (ms), how many replies and likes it has.
 * Travels to the comment detail screen as a parcelable extra.
 */
public class CommentObjData implements Parcelable {

    private String authorName;
    private String authorAvatar;
    private String content;
    /**
     * Milliseconds, written to and read from the parcel as a long.
     */
    private long created;
    private String id;
    private int replies;
    private int likes;

    /**
     * Empty object for callers that fill it through the setters; unset counts stay 0 and unset
     * strings stay null.
     */
    public CommentObjData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getReplies() {
        return replies;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. The Parcel constructor must read the same types in the
        // same sequence, or values land in the wrong fields.
        dest.writeString(authorName);
        dest.writeString(authorAvatar);
        dest.writeString(content);
        dest.writeLong(created);
        dest.writeString(id);
        dest.writeInt(replies);
        dest.writeInt(likes);
    }

    /**
     * Mirrors writeToParcel: three strings, a long, a string, then two ints. A new field must be
     * added at the same spot on both sides.
     */
    protected CommentObjData(Parcel in) {
        authorName = in.readString();
        authorAvatar = in.readString();
        content = in.readString();
        created = in.readLong();
        id = in.readString();
        replies = in.readInt();
        likes = in.readInt();
    }

    /**
     * The platform looks up this public static field by name to rebuild the object from a Parcel.
     */
    public static final Creator<CommentObjData> CREATOR = new Creator<CommentObjData>() {
        @Override
        public CommentObjData createFromParcel(Parcel in) {
            return new CommentObjData(in);
        }

        @Override
        public CommentObjData[] newArray(int size) {
            return new CommentObjData[size];
        }
    };
}
