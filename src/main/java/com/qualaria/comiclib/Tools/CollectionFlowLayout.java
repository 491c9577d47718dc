/*
 * Only the gaps differ from FlowLayout: the constructor overwrites the 10dp gaps that super just
 * set with 5dp, converted to device pixels. Measuring and layout are inherited unchanged.
 */
package com.qualaria.comiclib.Tools;

import android.content.Context;
import android.util.AttributeSet;

import dordario.tools.basicphone.KPhoneTools;

/**
 * The tag row of a topic list item: a FlowLayout with tighter gaps for the small tag labels.
 */
public class CollectionFlowLayout extends FlowLayout {

	public CollectionFlowLayout(Context context) {
		this(context, null);
	}

	public CollectionFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_nHorizontalSpacing = KPhoneTools.GetInstance().dip2px(context, 5);
		m_nVerticalSpacing = KPhoneTools.GetInstance().dip2px(context, 5);
	}
}
