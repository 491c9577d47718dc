/*
 * Turns the items of a StickyGridHeadersSimpleAdapter into a flat cell list so that GridView lays
 * out the headers itself. HeadersAdapterWrapper rebuilds that list whenever the delegate's data or
 * the column count changes. Its getView fills each cell with a HeaderCell, a FillerView or the
 * delegate's own item view. onMeasure keeps the wrapper's column count in step with the grid, and
 * dispatchDraw draws the pinned header after the children. Rebuild resets the sticky header
 * position that dispatchDraw caches.
 */
package com.qualaria.comiclib.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView that shows a full-width header row before each group of a
 * StickyGridHeadersSimpleAdapter (consecutive items with the same getHeaderId form a group).
 * The adapter is wrapped so that each group starts on a new row with its header in the first
 * cell, empty cells for the rest of that row, and empty cells after the group's last item up to
 * the row end. The header cell lays its header out across the whole grid width (the grid does not
 * clip its children). With sticky headers on, the header of the group at the top is also drawn
 * pinned to the top edge, pushed up by the next header.
 */
public class StickyGridHeadersGridView extends GridView {
	private boolean m_bAreHeadersSticky = true;
	private HeadersAdapterWrapper m_oWrapper = null;
	private View m_oStickyHeader = null;
	/** Flat position of the header that m_oStickyHeader shows, or -1 */
	private int m_nStickyHeaderPos = -1;

	public StickyGridHeadersGridView(Context context) {
		super(context);
		setClipChildren(false);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClipChildren(false);
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		if (m_bAreHeadersSticky != areHeadersSticky) {
			m_bAreHeadersSticky = areHeadersSticky;
			invalidate();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Releasing the old wrapper unregisters it from its delegate, so it stops rebuilding for
		// an adapter that is no longer shown.
		if (m_oWrapper != null) {
			m_oWrapper.Release();
			m_oWrapper = null;
		}
		m_oStickyHeader = null;
		m_nStickyHeaderPos = -1;
		if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			m_oWrapper = new HeadersAdapterWrapper((StickyGridHeadersSimpleAdapter) adapter,
					Math.max(1, getNumColumns()));
			super.setAdapter(m_oWrapper);
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column count is only known after measuring (auto_fit); the cell layout depends on it.
		if (m_oWrapper != null && getNumColumns() > 0 && getNumColumns() != m_oWrapper.m_nNumColumns) {
			m_oWrapper.SetNumColumns(getNumColumns());
			// Measured again because the rebuilt cell list changes the rows and heights that the
			// first pass used.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Width a header gets: the grid's content width, or, before the grid has been measured, the
	 * columns and gaps that make up a row.
	 */
	private int HeaderWidth(int columnWidth) {
		if (getMeasuredWidth() > 0) {
			return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		}
		int n = m_oWrapper.m_nNumColumns;
		// For example, 3 columns of 100 px with 10 px spacing give 3*100 + 10*2 = 320 px before
		// measuring.
		return columnWidth * n + getHorizontalSpacing() * (n - 1);
	}

	private void MeasureHeader(View header, int width) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		int heightSpec;
		// A fixed layout height is used exactly; otherwise the header takes its natural height.
		// The width is always forced.
		if (lp != null && lp.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!m_bAreHeadersSticky || m_oWrapper == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		int headerPos = m_oWrapper.GetHeaderPosition(first);
		// If the first visible cell is the header itself and its top is at or below the padding,
		// the real header row is fully showing and no pinned copy is needed. A header row scrolled
		// partly off still gets the copy.
		if (headerPos < 0 || (headerPos == first && getChildAt(0).getTop() >= getPaddingTop())) {
			// The group's own header row is fully in view.
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The delegate's header view is fetched again only when the group changes, and the old
		// view is passed back for reuse.
		if (m_oStickyHeader == null || m_nStickyHeaderPos != headerPos) {
			m_oStickyHeader = m_oWrapper.m_oDelegate.getHeaderView(
					m_oWrapper.m_zDelegatePos[headerPos], m_oStickyHeader, this);
			m_nStickyHeaderPos = headerPos;
		}
		MeasureHeader(m_oStickyHeader, width);
		int h = m_oStickyHeader.getMeasuredHeight();
		m_oStickyHeader.layout(0, 0, width, h);

		int top = getPaddingTop();
		int next = m_oWrapper.GetNextHeaderPosition(headerPos);
		// Only a next header whose row is on screen can push the pinned one; next - first is that
		// row's child index.
		if (next >= 0 && next - first < getChildCount()) {
			int nextTop = getChildAt(next - first).getTop();
			// For example, a header 50 high and the next header row at top 30 with no padding give
			// top = -20, so the pinned header slides up as the next one arrives.
			if (nextTop < top + h) {
				top = nextTop - h;
			}
		}
		int save = canvas.save();
		// Clipped to the content area so a header pushed above the padding does not draw over it.
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		canvas.translate(getPaddingLeft(), top);
		m_oStickyHeader.draw(canvas);
		canvas.restoreToCount(save);
	}

	/**
	 * First cell of a header row: measured one column wide for the grid, but lays its header out
	 * from the grid's left content edge over the full width.
	 */
	private class HeaderCell extends FrameLayout {
		public HeaderCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid gives this cell one column width, and the cell reports that width back so
			// the grid's columns stay intact. The header inside is measured to the full width.
			int cellWidth = MeasureSpec.getSize(widthMeasureSpec);
			View header = getChildAt(0);
			MeasureHeader(header, HeaderWidth(cellWidth));
			setMeasuredDimension(cellWidth, header.getMeasuredHeight());
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			View header = getChildAt(0);
			// left is the cell's x inside the grid, so this offset moves the header back to the
			// grid's left content edge.
			int x = StickyGridHeadersGridView.this.getPaddingLeft() - left;
			header.layout(x, 0, x + header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}

	/**
	 * Empty cell; as high as the first cell of its row, because the grid takes a row's height
	 * from its last cell.
	 */
	private static class FillerView extends View {
		View m_oReference = null;

		public FillerView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int height = m_oReference != null ? m_oReference.getMeasuredHeight() : 0;
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	private class HeadersAdapterWrapper extends BaseAdapter {
		private static final int TYPE_ITEM = 0;
		private static final int TYPE_HEADER = 1;
		private static final int TYPE_HEADER_FILLER = 2;
		private static final int TYPE_FILLER = 3;

		final StickyGridHeadersSimpleAdapter m_oDelegate;
		int m_nNumColumns;
		/** Per flat position: its kind, and the adapter position it stands for (items) or the
		 * first item of its group (headers and fillers) */
		int[] m_zType = new int[0];
		int[] m_zDelegatePos = new int[0];
		/** The view last handed out for the first cell of each row, for the fillers' height */
		private SparseArray<View> m_zRowStartViews = new SparseArray<View>();

		private DataSetObserver m_oObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				Rebuild();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				Rebuild();
				notifyDataSetInvalidated();
			}
		};

		HeadersAdapterWrapper(StickyGridHeadersSimpleAdapter delegate, int numColumns) {
			m_oDelegate = delegate;
			m_nNumColumns = numColumns;
			m_oDelegate.registerDataSetObserver(m_oObserver);
			Rebuild();
		}

		void Release() {
			m_oDelegate.unregisterDataSetObserver(m_oObserver);
		}

		void SetNumColumns(int numColumns) {
			m_nNumColumns = numColumns;
			Rebuild();
			notifyDataSetChanged();
		}

		private void Rebuild() {
			int n = m_nNumColumns;
			int count = m_oDelegate.getCount();
			// Upper bound for the flat list: each item could be alone in its group, with a header
			// row and a filler row (2n cells), plus n spare. The arrays are trimmed to size
			// afterwards.
			int[] type = new int[count * 2 * n + n];
			int[] pos = new int[type.length];
			int size = 0;
			int i = 0;
			while (i < count) {
				long id = m_oDelegate.getHeaderId(i);
				int groupStart = i;
				type[size] = TYPE_HEADER;
				pos[size++] = groupStart;
				for (int k = 1; k < n; k++) {
					type[size] = TYPE_HEADER_FILLER;
					pos[size++] = groupStart;
				}
				// Only consecutive items with the same header id join a group; an id that comes
				// back later starts a new group.
				while (i < count && m_oDelegate.getHeaderId(i) == id) {
					type[size] = TYPE_ITEM;
					pos[size++] = i;
					i++;
				}
				// Counts the cells needed to finish the last row. For example, 5 items in 3
				// columns give (3 - 5 % 3) % 3 = 1 filler, and 6 items give 0 because of the outer
				// modulo.
				int fill = (n - (i - groupStart) % n) % n;
				for (int k = 0; k < fill; k++) {
					type[size] = TYPE_FILLER;
					pos[size++] = groupStart;
				}
			}
			m_zType = new int[size];
			m_zDelegatePos = new int[size];
			System.arraycopy(type, 0, m_zType, 0, size);
			System.arraycopy(pos, 0, m_zDelegatePos, 0, size);
			// Cached row-start views and the sticky header position refer to the old layout, so
			// they are dropped.
			m_zRowStartViews.clear();
			m_nStickyHeaderPos = -1;
		}

		/** Flat position of the header of the group that position belongs to */
		int GetHeaderPosition(int position) {
			// Clamped to the last entry so that a position left over after the list shrinks still
			// finds a header; an empty list returns -1.
			for (int p = Math.min(position, m_zType.length - 1); p >= 0; p--) {
				if (m_zType[p] == TYPE_HEADER) {
					return p;
				}
			}
			return -1;
		}

		/** Flat position of the header after the one at headerPos, or -1 for the last group */
		int GetNextHeaderPosition(int headerPos) {
			for (int p = headerPos + 1; p < m_zType.length; p++) {
				if (m_zType[p] == TYPE_HEADER) {
					return p;
				}
			}
			return -1;
		}

		@Override
		public int getCount() {
			return m_zType.length;
		}

		@Override
		public Object getItem(int position) {
			if (m_zType[position] == TYPE_ITEM) {
				return m_oDelegate.getItem(m_zDelegatePos[position]);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			switch (m_zType[position]) {
			case TYPE_ITEM:
				return m_oDelegate.getItemId(m_zDelegatePos[position]);
			case TYPE_HEADER:
				return m_oDelegate.getHeaderId(m_zDelegatePos[position]);
			default:
				return -1;
			}
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return m_zType[position] == TYPE_ITEM && m_oDelegate.isEnabled(m_zDelegatePos[position]);
		}

		@Override
		public int getViewTypeCount() {
			// Two extra view types follow the delegate's: one for header cells and one shared by
			// both kinds of filler. Recycled views therefore come back only to the same kind of
			// cell.
			return m_oDelegate.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			switch (m_zType[position]) {
			case TYPE_ITEM:
				return m_oDelegate.getItemViewType(m_zDelegatePos[position]);
			case TYPE_HEADER:
				return m_oDelegate.getViewTypeCount();
			default:
				return m_oDelegate.getViewTypeCount() + 1;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			switch (m_zType[position]) {
			case TYPE_HEADER: {
				HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView
						: new HeaderCell(parent.getContext());
				// The header view already in a recycled cell is offered to the delegate for reuse
				// and is replaced only if a different view comes back.
				View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
				View header = m_oDelegate.getHeaderView(m_zDelegatePos[position], old, cell);
				if (header != old) {
					cell.removeAllViews();
					cell.addView(header);
				}
				v = cell;
				break;
			}
			case TYPE_ITEM:
				v = m_oDelegate.getView(m_zDelegatePos[position], convertView, parent);
				break;
			default: {
				FillerView filler = convertView instanceof FillerView ? (FillerView) convertView
						: new FillerView(parent.getContext());
				// The height reference is the view recorded for the first position of this row;
				// for example, with 3 columns, filler 7 uses the view recorded for position 6.
				filler.m_oReference = m_zRowStartViews.get(position - position % m_nNumColumns);
				v = filler;
				break;
			}
			}
			// Every cell at a column-0 position is recorded as its row's reference, whether it is
			// a header, an item or a filler.
			if (position % m_nNumColumns == 0) {
				m_zRowStartViews.put(position, v);
			}
			return v;
		}
	}
}
