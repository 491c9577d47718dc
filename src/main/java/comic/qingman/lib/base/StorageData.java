/*
 * Lists storage volumes with their byte sizes and a display label, and carries each one across
 * processes as a Parcelable. getStorages asks StorageManager for volume paths, labels each path
 * with getVolumeLabel, fills sizes with refreshSizes and keeps only volumes over a small size
 * threshold. If the volume lookup fails, it falls back to the primary external storage directory.
 * Sizes are only as fresh as the last refreshSizes call, and writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package comic.qingman.lib.base;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageData implements Parcelable {
    private long totalSize;//总大小
    private long availableSize;//可用大小
    private String path;//磁盘路径
    private String name;//磁盘名字
    private boolean removable;//是否可移除

    public StorageData() {

    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getAvailableSize() {
        return availableSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public StorageData(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public static List<StorageData> getStorages(Context context) {
        List<StorageData> data_list = new ArrayList<>();
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        try {
            // getVolumePaths is hidden, so it is reached through reflection
            Method method = mStorageManager.getClass().getMethod("getVolumePaths");
            // An exception from the reflection call switches to the single fallback path below.
            // A volume whose StatFs call throws is skipped and the remaining volumes are still read.
            String[] storagePaths = (String[]) method.invoke(mStorageManager);
            if (storagePaths != null) {
                for (String path : storagePaths) {
                    // The name passed here is a placeholder; setName overwrites it with the label
                    // on the next lines.
                    StorageData data = new StorageData("", path);
                    String name = getVolumeLabel(path);
                    data.setName(name);
                    try {
                        data.refreshSizes();
                    } catch (Exception e) {
                        continue;
                    }
                    // Entries of 5 bytes or less are dropped; an empty path makes refreshSizes set
                    // the total to 1, so such an entry never reaches the list.
                    if (data.getTotalSize() > 5) {
                        data_list.add(data);
                    }
                }
            }
        } catch (Exception e) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            StorageData data = new StorageData("", path);
            String name = getVolumeLabel(path);
            data.setName(name);
            // Unlike the loop, this refreshSizes call has no catch of its own, so a StatFs
            // exception here propagates out of getStorages.
            data.refreshSizes();
            if (data.getTotalSize() > 5) {
                data_list.add(data);
            }
        }

        return data_list;
    }

    public void refreshSizes() {
        // A null or empty path gets sizes 1 and 0 without calling StatFs.
        if (TextUtils.isEmpty(path)) {
            totalSize = 1;
            availableSize = 0;
            return;
        }

        StatFs fs = new StatFs(path);
        long blockSize = fs.getBlockSize();
        // blockSize is a long, so the product is computed in long: 4096-byte blocks times
        // 1,000,000 blocks gives 4,096,000,000, which is past the int range.
        totalSize = blockSize * fs.getBlockCount();
        availableSize = blockSize * fs.getAvailableBlocks();
    }

    public static String getVolumeLabel(String path) {
        // Paths containing emulated get one label and every other path gets the other; path must
        // not be null.
        if (path.contains("emulated")) {
            return "内置存储卡";
        } else {
            return "外置存储卡";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order name, path, removable, totalSize, availableSize must match the reads in
        // the Parcel constructor, or fields come back shifted.
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeByte(this.removable ? (byte) 1 : (byte) 0);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.availableSize);
    }

    protected StorageData(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.removable = in.readByte() != 0;
        this.totalSize = in.readLong();
        this.availableSize = in.readLong();
    }

    public static final Parcelable.Creator<StorageData> CREATOR = new Parcelable.Creator<StorageData>() {
        @Override
        public StorageData createFromParcel(Parcel source) {
            return new StorageData(source);
        }

        @Override
        public StorageData[] newArray(int size) {
            return new StorageData[size];
        }
    };
}
