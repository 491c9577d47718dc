// Stand-in for the top.newmtx.clip library's ClipRecycleView: a plain RecyclerView (no clipping effect).
package top.newmtx.clip;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ClipRecycleView extends RecyclerView {
	public ClipRecycleView(Context context) {
		super(context);
	}

	public ClipRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
