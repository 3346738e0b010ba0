/*
 * Shows a bottom-anchored popup with a row of tabs above a grid of items. Callers run setup, then
 * setTabs with MenuTabView objects, then populateTabs to add the tabs and show the first tab's
 * items, then show and dismiss. Tapping a tab calls selectTab, which restyles all tabs and swaps
 * the grid adapter. The static isShowing flag, shared by all instances, blocks tab changes while a
 * popup is open. needsActivation compares CodeGenerator's code with AppState.userName.
 */
package com.prilavel.menu.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.font.util.CodeGenerator;
import com.prilavel.kimia.R;

import java.util.ArrayList;
import java.util.Iterator;

import lombok.SneakyThrows;

public final class TabMenuPopup {
	private Context context;
	private View contentView;
	private TableRow tabRow;
	private GridView gridView;
	private PopupWindow popupWindow;
	private ArrayList tabs;
	private int selectedTab;
	/**
	 * Static, so one open popup blocks setTabs and clearTabs on every instance.
	 */
	public static boolean isShowing;
	MenuListener listener;

	public TabMenuPopup(Context context) {
		this.listener = null;
		this.context = context;
	}

	public final void setup(MenuListener listener) {
		this.listener = listener;

		isShowing = false;

		// Must run before other methods; clearTabs, populateTabs, selectTab and show use the views
		// found here.
		contentView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_menu, null);

		tabRow = ((TableRow)contentView.findViewById(R.id.tabHost));

		gridView = ((GridView)contentView.findViewById(R.id.tabItemgridView));

		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	public final void clearTabs() {
		// Ignored while the popup is open, so tabs stay in place.
		if (!isShowing) {
			tabs = null;
			tabRow.removeAllViews();
		}
	}

	@SneakyThrows
	public final synchronized void setTabs(ArrayList tabs) {
            
			// Throws rather than swapping tabs under an open popup; SneakyThrows lets this checked
			// Exception escape without a throws clause.
			if (isShowing) {
				throw new Exception("Menu list may not be modified while menu is displayed.");
			}

			this.tabs = tabs;
	}

	public final synchronized void show(View view) {
		// A second show while open does nothing; dismiss nulls the window so the next show builds
		// a new one.
		if (popupWindow == null) {
			isShowing = true;
			// Full width, height fitting content, and not focusable.
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			popupWindow.setAnimationStyle(R.style.PopUpAnimation);
			popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public final synchronized void dismiss() {
		isShowing = false;

		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Expects tabs set and non-empty and tabRow empty, since every MenuTabView is added here and
	 * the first tab's grid is shown at the end.
	 */
	public final synchronized void populateTabs() {
		// One params object is shared by all tabs.
		TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);

		for (Iterator iterator = tabs.iterator(); iterator.hasNext();) {
			MenuTabView menuTabView = (MenuTabView) iterator.next();

			menuTabView.setClickable(true);
			menuTabView.setFocusable(true);

			menuTabView.setGravity(Gravity.CENTER);

			// Orientation
			menuTabView.setOrientation(LinearLayout.VERTICAL);

			// Padding
			menuTabView.setPadding(menuTabView.getHorizontalPadding(), menuTabView.getVerticalPadding(),
					menuTabView.getHorizontalPadding(), menuTabView.getVerticalPadding());

			// params
			menuTabView.setLayoutParams(params);

			// The caption is always child 0, which selectTab relies on when recoloring.
			TextView textView = new TextView(context);

			textView.setTextColor(context.getResources().getColor(R.color.disableColorTab_Showtext_Menu));
			textView.setTypeface(AppState.fontNormal);
			textView.setTextSize(menuTabView.getTextSize());
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setText(menuTabView.getCaption());

			menuTabView.addView(textView);

			if (menuTabView.getImageResourceId() != -1) {
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(menuTabView.getImageResourceId());
				menuTabView.addView(imageView);
			}

			menuTabView.setBackgroundResource(R.drawable.tab_bg_selector);

			// The tab with id 0 gets the selected background and is recorded as selectedTab.
			if (menuTabView.getId() == 0) {
				menuTabView.setBackgroundResource(R.drawable.bg_selectedtab_showtext_menu);
				selectedTab = menuTabView.getId();
			}

			menuTabView.setOnClickListener(new TabClickListener(this));

			tabRow.addView(menuTabView);
		}

		// The grid initially shows the items of the first tab in the list.
		showGridItems(((MenuTabView) tabs.get(0)).getMenuGridItems());
	}

	/**
	 * Highlights the tab whose id equals the argument and resets the rest. It then shows items
	 * from list position id minus one, so tab ids are expected to run from 1 in list order; e.g.
	 * id 2 shows the second tab's items.
	 */
	public final void selectTab(int selectedTab) {
		this.selectedTab = selectedTab;
		Iterator iterator = tabs.iterator();
		MenuTabView menuTabView;

		while (iterator.hasNext()) {
			menuTabView = (MenuTabView) iterator.next();

			if (menuTabView.getId() == this.selectedTab) {
				menuTabView.setBackgroundResource(R.drawable.bg_selectedtab_showtext_menu);

				((TextView) menuTabView.getChildAt(0)).setTextColor(context.getResources().getColor(R.color.enableColorTab_Showtext_Menu));
			} else {
				menuTabView.setBackgroundResource(R.drawable.tab_bg_selector);

				((TextView) menuTabView.getChildAt(0)).setTextColor(context.getResources().getColor(R.color.disableColorTab_Showtext_Menu));
			}
		}

		showGridItems(((MenuTabView) tabs.get(selectedTab - 1)).getMenuGridItems());
	}

	private void showGridItems(ArrayList arrayList) {
		MenuGridAdapter adapter = new MenuGridAdapter(this, context, arrayList);

		gridView.setAdapter(adapter);

		// One column per item, so all of a tab's items sit in a single row.
		int numColumns = arrayList.size();

		gridView.setNumColumns(numColumns);
	}

	/**
	 * True when no user name is stored, the name is one character or shorter, marks are missing,
	 * or the generated code differs from the name.
	 */
	public final boolean needsActivation() {
		CodeGenerator codeGenerator = new CodeGenerator();

		// With a null device id and a stored name and marks, computeCode returns the name itself,
		// so this comparison matches.
		return AppState.userName == null || AppState.userName.length() == 0 || AppState.marks == null || AppState.userName.length() <= 1
				|| !codeGenerator.computeCode(context).equals(AppState.userName);
	}
}
