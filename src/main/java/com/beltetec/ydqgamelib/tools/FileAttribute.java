/*
 * Holds the folder names used for the app's files, together with an eagerly created singleton
 * instance that carries no state of its own.
 */
package com.beltetec.ydqgamelib.tools;

public class FileAttribute {
	
	
	public final static String FILE_ZERONAME = "OACGGameCenter";
	
	  /**
	   * 文件夹下说明
	   * GameIMG：存放游戏图标
	   * GameDB：存放游戏数据库
	   * Download：存放下载的游戏文件
	   * */
	public final static String FILE_GAMEIMG = "GameIMG";
	public final static String FILE_GAMEDB = "GameDB";
	public final static String FILE_DOWNLOAD_DIR = "Download";
	/**
	 * Lists the three subfolder names in a fixed order, so code can walk them all in one pass.
	 */
	public final static String[] FILE_LIST = new String[]{FILE_GAMEIMG,FILE_GAMEDB,FILE_DOWNLOAD_DIR};
	
	
	private static volatile FileAttribute s_mInstance = new FileAttribute();

	public static FileAttribute GetInstance() {
		return FileAttribute.s_mInstance;
	}
	
}
