// Stand-in for the SlidingMenu library's
// com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity (an Android library project,
// not served by Maven Central). A support-v4 FragmentActivity whose window holds a SlidingMenu:
// setContentView fills the content above, setBehindContentView the menu behind, and
// findViewById also searches the menu.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Puts a SlidingMenu holding the content and the menu into the window once. Unlike the library,
 * which throws IllegalStateException in onPostCreate when setBehindContentView or setContentView
 * was not called, this stub carries on without them.
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;
	private boolean attached;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSlidingMenu();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		attachMenu();
	}

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null)
			slidingMenu = new SlidingMenu(this);
		return slidingMenu;
	}

	/** Puts the SlidingMenu into the window once. */
	private void attachMenu() {
		if (!attached) {
			attached = true;
			super.setContentView(getSlidingMenu(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
		attachMenu();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		setContentView(view);
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setBehindContentView(View view) {
		getSlidingMenu().setMenu(view);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T findViewById(int id) {
		T view = super.findViewById(id);
		if (view == null && slidingMenu != null && slidingMenu.getMenu() != null)
			view = (T) slidingMenu.getMenu().findViewById(id);
		return view;
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	public void showContent() {
		getSlidingMenu().showContent();
	}

	@Override
	public void onBackPressed() {
		if (slidingMenu != null && slidingMenu.isMenuShowing())
			showContent();
		else
			super.onBackPressed();
	}
}
