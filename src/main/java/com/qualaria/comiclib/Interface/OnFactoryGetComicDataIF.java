/*
 * Single-method callback that receives a ComicBasicsData object from its caller.
 */
package com.qualaria.comiclib.Interface;

import com.qualaria.comiclib.Data.ComicBasicsData;

public interface OnFactoryGetComicDataIF {
	public void GetFactoryComicData(ComicBasicsData data);
}
