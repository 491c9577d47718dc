/*
 * Picks the storage volume for the app's folders and builds folder paths under the "ComicQ" root
 * on it. init reads the volumes and chooses the current one; getDir resolves names against that
 * choice on every call, falling back to external storage while none is chosen.
 */
package comic.qingman.lib.base;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's folders, under "ComicQ" on the current storage (external storage until another is
 * chosen). getDir and getDirPath work before init: they then use external storage.
 */
public class StoragePathUtil {
    private static final String ROOT_NAME = "ComicQ";
    private static StoragePathUtil m_oInstance;
    /**
     * Starts as an empty list, so getStorageList never returns null.
     */
    private List<StorageData> storageList = new ArrayList<>();
    private StorageData currentStorage;

    public static synchronized StoragePathUtil getInstance() {
        if (m_oInstance == null) {
            m_oInstance = new StoragePathUtil();
        }
        return m_oInstance;
    }

    /**
     * Reads the storage volumes; the current one is the volume of external storage, else the
     * first. Fills ContextHolder when it is still empty.
     */
    public void init(Context context) {
        // Only fills an empty holder; a context set earlier is kept.
        if (ContextHolder.getInstance().getContext() == null) {
            ContextHolder.getInstance().init(context);
        }
        storageList = StorageData.getStorages(context);
        currentStorage = null;
        // Volumes are matched by absolute path; if several match, the last one wins.
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (StorageData data : storageList) {
            if (external.equals(data.getPath())) {
                currentStorage = data;
            }
        }
        // With no volumes found, currentStorage stays null and getRoot falls back to external
        // storage.
        if (currentStorage == null && !storageList.isEmpty()) {
            currentStorage = storageList.get(0);
        }
    }

    /** The volumes found by init (empty before it). */
    public List<StorageData> getStorageList() {
        return storageList;
    }

    /** The volume the app's folders are on, its sizes measured now; null before init. */
    public StorageData getCurrentStorage() {
        if (currentStorage != null) {
            // Sizes are measured again on every call, so free space is current.
            currentStorage.refreshSizes();
        }
        return currentStorage;
    }

    private File getRoot() {
        String path = currentStorage != null ? currentStorage.getPath()
                : Environment.getExternalStorageDirectory().getAbsolutePath();
        return new File(path, ROOT_NAME);
    }

    /** The folder of that name under the root, made when missing. */
    public static File getDir(String name) {
        File dir = new File(getInstance().getRoot(), name);
        // The mkdirs result is not checked, so an existing folder and a failed create both return
        // the File as it is.
        dir.mkdirs();
        return dir;
    }

    public static String getDirPath(String name) {
        return getDir(name).getAbsolutePath();
    }
}
