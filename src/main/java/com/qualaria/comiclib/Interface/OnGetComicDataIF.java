/*
 * Single-method callback that receives a BasicsData object from its caller.
 */
package com.qualaria.comiclib.Interface;

import com.qualaria.comiclib.Data.BasicsData;

public interface OnGetComicDataIF {
	public  void  GetComicData(BasicsData data);
}
