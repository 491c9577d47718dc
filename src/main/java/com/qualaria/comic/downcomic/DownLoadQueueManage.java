/*
 * Declares only a static instance field that starts as null.
 */
package com.qualaria.comic.downcomic;

public class DownLoadQueueManage {

	public static DownLoadQueueManage mInstance=null;
}
