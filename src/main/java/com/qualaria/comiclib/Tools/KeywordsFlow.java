/*
 * Keywords are only queued until go2Show turns each into a TextView placed by margins in a
 * FrameLayout. If the view has no size yet, go2Show stores the type and onLayout replays it after
 * the first layout that has a size. A show does not clear the queue, so calling go2Show again
 * shows the same words in new places. The words change only after rubKeywords and new feedKeyword
 * calls.
 */
package com.qualaria.comiclib.Tools;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Hot search words scattered over the view: each fed keyword gets its own band of the height, a
 * random horizontal place, size and colour. go2Show(1) lets the words grow in where they stand;
 * go2Show(2) first sends the shown words out to the left and slides the new ones in from the
 * right. A tap on a word calls the item click listener with its TextView.
 */
public class KeywordsFlow extends FrameLayout {
	/** go2Show type that sends the shown words out first (1 only lets the new ones grow in) */
	private static final int ANIMATION_OUT = 2;
	/**
	 * feedKeyword refuses the eleventh word and returns false.
	 */
	private static final int MAX_KEYWORDS = 10;
	/**
	 * Length of every in and out animation in ms; words fading in also wait a random 0 to 299 ms
	 * first.
	 */
	private static final long DURATION = 800;
	/**
	 * Each word takes a colour from here at random.
	 */
	private static final int[] COLORS = { 0xFFFF6A6A, 0xFF4FA7E8, 0xFF7AC143, 0xFFF5A623,
			0xFF9B6FD6, 0xFF3CC0B5, 0xFFE86AA6 };

	private ArrayList<String> m_zKeywords = new ArrayList<String>();
	private View.OnClickListener m_oItemClickListener = null;
	private Random m_oRandom = new Random();
	/** A show asked for before the view had a size; done once it is laid out */
	private int m_nPendingAnimType = 0;

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Queues a keyword for the next go2Show. At most ten are kept; more are ignored.
	 */
	public boolean feedKeyword(String keyword) {
		if (m_zKeywords.size() < MAX_KEYWORDS) {
			m_zKeywords.add(keyword);
			return true;
		}
		return false;
	}

	/**
	 * Drops the queued keywords; the words on screen stay until the next go2Show.
	 */
	public void rubKeywords() {
		m_zKeywords.clear();
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		m_oItemClickListener = listener;
	}

	public void go2Show(int animType) {
		// A zero size means the view is not laid out yet. Only the latest type waits; an earlier
		// pending one is overwritten.
		if (getWidth() == 0 || getHeight() == 0) {
			m_nPendingAnimType = animType;
			return;
		}
		if (animType == ANIMATION_OUT) {
			// The old words stay attached while they slide out, so they and the incoming words
			// show together.
			for (int i = getChildCount() - 1; i >= 0; i--) {
				final View old = getChildAt(i);
				// Sliding by left plus width moves a word just past the left edge: a word at 120
				// with width 80 moves 200 px.
				Animation out = MakeAnimation(false, old.getLeft() + old.getWidth());
				out.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Removed after the current draw pass, not from inside it.
						post(new Runnable() {
							@Override
							public void run() {
								removeView(old);
							}
						});
					}
				});
				old.startAnimation(out);
			}
		} else {
			// Type 1 removes the old words at once, including any still sliding out from an
			// earlier type 2 show.
			removeAllViews();
		}
		ShowKeywords(animType);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (m_nPendingAnimType != 0 && getWidth() > 0 && getHeight() > 0) {
			final int type = m_nPendingAnimType;
			// Cleared before posting so a further layout pass does not post the same show twice.
			m_nPendingAnimType = 0;
			// Posted so the new views are added after this layout pass rather than during it.
			post(new Runnable() {
				@Override
				public void run() {
					go2Show(type);
				}
			});
		}
	}

	private void ShowKeywords(int animType) {
		int count = m_zKeywords.size();
		// No words means nothing to place, and it keeps band from dividing by zero.
		if (count == 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Each word gets its own horizontal band: height 400 with 5 words gives bands of 80. Word
		// i then stays between 80 * i and 80 * (i + 1) when it is no taller than 80.
		int band = height / count;
		for (int i = 0; i < count; i++) {
			TextView tv = new TextView(getContext());
			tv.setText(m_zKeywords.get(i));
			// Text size is 14 to 20 sp.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + m_oRandom.nextInt(7));
			tv.setTextColor(COLORS[m_oRandom.nextInt(COLORS.length)]);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setShadowLayer(1, 1, 1, Color.argb(0x30, 0, 0, 0));
			// The listener is read at click time, so one set after the show still applies.
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_oItemClickListener != null) {
						m_oItemClickListener.onClick(v);
					}
				}
			});
			// Measured now, before it is added, so its size can bound the random margins.
			tv.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int tw = tv.getMeasuredWidth();
			int th = tv.getMeasuredHeight();
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			// Random left inside the inner width: width 300 and a word 100 wide give a margin of 0
			// to 200 plus the left padding. A word as wide as the space sits at the left.
			lp.leftMargin = getPaddingLeft() + (width > tw ? m_oRandom.nextInt(width - tw + 1) : 0);
			// The same inside the band: band 80 and a word 30 tall give an offset of 0 to 50.
			lp.topMargin = getPaddingTop() + band * i + (band > th ? m_oRandom.nextInt(band - th + 1) : 0);
			addView(tv, lp);
			// For type 2 the slide runs from the margin to the view's width, so the word starts
			// just past the right edge: margin 50 in a 360 view slides 310.
			tv.startAnimation(MakeAnimation(true, animType == ANIMATION_OUT ? getWidth() - lp.leftMargin : 0));
		}
	}

	/**
	 * in: fade in, and either grow from the word's centre (slide 0) or slide in from slide pixels
	 * to the right. out: fade out while sliding slide pixels to the left.
	 */
	private Animation MakeAnimation(boolean in, int slide) {
		// One shared interpolator for the fade and the move.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f));
		if (in && slide == 0) {
			set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		} else {
			set.addAnimation(new TranslateAnimation(in ? slide : 0, in ? 0 : -slide, 0, 0));
		}
		set.setDuration(DURATION);
		// Random delays stagger the incoming words; outgoing ones leave together.
		set.setStartOffset(in ? m_oRandom.nextInt(300) : 0);
		set.setFillBefore(true);
		return set;
	}
}
