package dordario.tools.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import dordario.tools.basicphone.KEncryption;

/**
 * The app's folders and the files in them. CreateFile, called once at start, fixes the root
 * folder (inside the app's own external files dir, or its files dir when there is none); every
 * other call takes a folder name relative to that root.
 */
public class KFileTools {
	private static KFileTools m_oInstance = null;

	/** Root folder, e.g. ".../files/ComicQ"; set by CreateFile */
	private String m_sRootPath = null;

	/** Pictures above this many pixels are read sub-sampled by GetImgForFile */
	private static final int MAX_PIXELS = 4 * 1024 * 1024;

	public static KFileTools GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new KFileTools();
		}
		return m_oInstance;
	}

	/**
	 * Creates the root folder sRootName and the folders zFileList in it, and remembers the root.
	 */
	public void CreateFile(Context context, String[] zFileList, String sRootName) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File root = new File(base, sRootName);
		root.mkdirs();
		m_sRootPath = root.getAbsolutePath();
		for (String name : zFileList) {
			new File(root, name).mkdirs();
		}
	}

	/**
	 * The root folder's path, ending in the separator.
	 */
	public String GetZeroFile() {
		return m_sRootPath + File.separator;
	}

	/**
	 * The root folder's path, without a trailing separator.
	 */
	public String getStorageDirectory() {
		return m_sRootPath;
	}

	/**
	 * The path of folder sFile under the root, without a trailing separator.
	 */
	public String GetFilePath(String sFile) {
		return GetDir(sFile).getAbsolutePath();
	}

	private File GetDir(String sFile) {
		return new File(m_sRootPath, sFile);
	}

	/** Names passed in may be URLs; anything but letters, digits, '.', '_' and '-' becomes '_' */
	private String SafeName(String sName) {
		return sName.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/**
	 * The file name a picture URL is stored under (the same in every folder).
	 */
	public String GetImgFileName(String sFile, String sUrl) {
		return KEncryption.md5(sUrl);
	}

	/**
	 * The picture stored for sUrl in folder sFile, or null. Very large pictures are read
	 * sub-sampled.
	 */
	public Bitmap GetImgForFile(String sFile, String sUrl) {
		File f = new File(GetDir(sFile), GetImgFileName(sFile, sUrl));
		if (!f.isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
		int sample = 1;
		while ((long) (opts.outWidth / sample) * (opts.outHeight / sample) > MAX_PIXELS) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
	}

	/**
	 * The picture saved as sName (see savaBitmap) in folder sFile, at full size, or null.
	 */
	public Bitmap GetImgForFileNoSimp(String sFile, String sName) {
		File f = new File(GetDir(sFile), SafeName(sName));
		if (!f.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(f.getAbsolutePath());
	}

	/**
	 * Stores the picture for sUrl in folder sFile without loss (PNG). Failures are only logged.
	 */
	public void SaveImgForFile(String sFile, String sUrl, Bitmap bitmap) {
		try {
			WriteBitmap(sFile, GetImgFileName(sFile, sUrl), bitmap, Bitmap.CompressFormat.PNG);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the picture as sName in folder sFile: PNG when it has transparency, else JPEG.
	 * A null bitmap saves nothing.
	 */
	public void savaBitmap(String sFile, String sName, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			return;
		}
		WriteBitmap(sFile, SafeName(sName), bitmap,
				bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
	}

	private void WriteBitmap(String sFile, String sName, Bitmap bitmap, Bitmap.CompressFormat format)
			throws IOException {
		File dir = GetDir(sFile);
		dir.mkdirs();
		// Written aside and then renamed, so a reader on another thread never sees half a picture
		File tmp = File.createTempFile("img", ".tmp", dir);
		OutputStream os = new FileOutputStream(tmp);
		try {
			bitmap.compress(format, 100, os);
			os.flush();
		} finally {
			os.close();
		}
		if (!tmp.renameTo(new File(dir, sName))) {
			tmp.delete();
		}
	}

	/**
	 * Deletes the picture stored for sUrl in folder sFile.
	 */
	public void DelImgForFile(String sFile, String sUrl) {
		new File(GetDir(sFile), GetImgFileName(sFile, sUrl)).delete();
	}

	/**
	 * The text of file sName in folder sFile (UTF-8), or "" when there is none.
	 */
	public String ReadTxtForFile(String sFile, String sName) {
		File f = new File(GetDir(sFile), SafeName(sName));
		if (!f.isFile()) {
			return "";
		}
		try {
			InputStream is = new FileInputStream(f);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = is.read(buf)) > 0) {
					bos.write(buf, 0, n);
				}
			} finally {
				is.close();
			}
			return new String(bos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Writes sTxt (UTF-8) as file sName in folder sFile, replacing what was there.
	 */
	public void SaveTxtForFile(String sFile, String sName, String sTxt) {
		File dir = GetDir(sFile);
		dir.mkdirs();
		try {
			OutputStream os = new FileOutputStream(new File(dir, SafeName(sName)));
			try {
				os.write(sTxt.getBytes("UTF-8"));
				os.flush();
			} finally {
				os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties folder sFile (the folder itself stays).
	 */
	public void deleteFileForName(String sFile) {
		DeleteContents(GetDir(sFile));
	}

	private void DeleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				DeleteContents(f);
			}
			f.delete();
		}
	}

	/**
	 * Deletes the least recently modified file in dir or its sub-folders; false when there is none
	 * or it could not be deleted.
	 */
	public boolean deleteOldestFile(File dir) {
		File oldest = FindOldest(dir, null);
		return oldest != null && oldest.delete();
	}

	private File FindOldest(File dir, File oldest) {
		File[] files = dir.listFiles();
		if (files == null) {
			return oldest;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				oldest = FindOldest(f, oldest);
			} else if (oldest == null || f.lastModified() < oldest.lastModified()) {
				oldest = f;
			}
		}
		return oldest;
	}

	/**
	 * Total size in bytes of the files in dir and its sub-folders; 0 when it does not exist.
	 */
	public long dirSize(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return dir.isFile() ? dir.length() : 0;
		}
		long size = 0;
		for (File f : files) {
			size += f.isDirectory() ? dirSize(f) : f.length();
		}
		return size;
	}
}
