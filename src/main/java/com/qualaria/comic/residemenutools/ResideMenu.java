/*
 * Builds a full-screen FrameLayout holding a cropped background picture and two scrollable item
 * columns, one on each side, both hidden until a menu is opened. attachToActivity slides it under
 * the activity's first decor child and adds a transparent shield on top. openMenu then scales and
 * shifts the content and the shield together, so the shield lies exactly over the shrunk content
 * and catches the touch that closes the menu. openMenu and closeMenu move the content only after
 * attachToActivity has run.
 */
package com.qualaria.comic.residemenutools;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The side menu of HomeActivity: a layer under the activity's content with a background picture,
 * the left items and the right items. Opening a side shows its items and shrinks the content
 * (by the scale value) towards the other side; a touch on the shrunk content closes the menu.
 */
public class ResideMenu extends FrameLayout {
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	private ImageView m_oBackground;
	private LinearLayout m_oLeftMenu;
	private LinearLayout m_oRightMenu;
	/**
	 * Set by attachToActivity; while null, open and close only switch the item columns and the
	 * flag.
	 */
	private View m_oContent = null;
	private View m_oShield = null;
	private float m_fScaleValue = 0.5f;
	private boolean m_bOpened = false;

	public ResideMenu(Context context) {
		super(context);
		m_oBackground = new ImageView(context);
		m_oBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(m_oBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_oLeftMenu = AddSide(context, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		m_oRightMenu = AddSide(context, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	private LinearLayout AddSide(Context context, int gravity) {
		ScrollView scroll = new ScrollView(context);
		LinearLayout items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(items);
		scroll.setVisibility(GONE);
		// The column is wrapped in a ScrollView so long item lists scroll; the returned
		// LinearLayout receives the items, and its parent ScrollView is what open and close show
		// or hide.
		addView(scroll, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
		return items;
	}

	public void setBackground(int resId) {
		m_oBackground.setImageResource(resId);
	}

	/** Puts the menu under the activity's content. */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		m_oContent = decor.getChildAt(0);
		// Index 0 draws the menu beneath the existing content, which covers it until openMenu
		// shrinks the content.
		decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_oShield = new View(activity);
		m_oShield.setVisibility(GONE);
		// Added last, so the shield is drawn over the content and receives touches first once
		// visible.
		decor.addView(m_oShield, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_oShield.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While closed the touch is passed on, so the content underneath works normally.
				if (!m_bOpened) {
					return false;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					closeMenu();
				}
				return true;
			}
		});
	}

	public void setScaleValue(float value) {
		m_fScaleValue = value;
	}

	/**
	 * Any direction other than DIRECTION_LEFT goes to the right column.
	 */
	public void addMenuItem(ResideMenuItem item, int direction) {
		(direction == DIRECTION_LEFT ? m_oLeftMenu : m_oRightMenu).addView(item);
	}

	public void openMenu(int direction) {
		((View) m_oLeftMenu.getParent()).setVisibility(direction == DIRECTION_LEFT ? VISIBLE : GONE);
		((View) m_oRightMenu.getParent()).setVisibility(direction == DIRECTION_LEFT ? GONE : VISIBLE);
		if (m_oContent != null) {
			// Scaling pivots on the view's centre by default. With width 1080 and scale 0.5 the
			// content spans 270 to 810, and the shift of 540 moves it to 810 to 1350, half past
			// the right edge for a left menu.
			float shift = m_oContent.getWidth() * 0.5f;
			m_oContent.setScaleX(m_fScaleValue);
			m_oContent.setScaleY(m_fScaleValue);
			m_oContent.setTranslationX(direction == DIRECTION_LEFT ? shift : -shift);
			m_oShield.setScaleX(m_fScaleValue);
			m_oShield.setScaleY(m_fScaleValue);
			m_oShield.setTranslationX(direction == DIRECTION_LEFT ? shift : -shift);
			m_oShield.setVisibility(VISIBLE);
		}
		m_bOpened = true;
	}

	public void closeMenu() {
		if (m_oContent != null) {
			m_oContent.setScaleX(1);
			m_oContent.setScaleY(1);
			m_oContent.setTranslationX(0);
			m_oShield.setVisibility(GONE);
		}
		((View) m_oLeftMenu.getParent()).setVisibility(GONE);
		((View) m_oRightMenu.getParent()).setVisibility(GONE);
		m_bOpened = false;
	}
}
