package com.telbenex.launcher;

import android.content.Context;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.customitem.CustomItemBase;
import com.telbenex.launcher.customitem.WidgetConfig;
import com.telbenex.launcher.windchime.WindchimeEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's pages of cells; page changes go out through the Launcher's WindchimeEvents.
 */
public class Workspace {
	private final List<CellLayout> pages = new ArrayList<CellLayout>();
	private final WindchimeEvents events;

	public Workspace(int pageCount, WindchimeEvents events) {
		this.events = events;
		for (int i = 0; i < pageCount; i++) {
			pages.add(new CellLayout());
		}
	}

	/** Creates the item's view and puts it in its cell. */
	public void bindItem(Context context, CustomItemBase item, int page, int cellX, int cellY) {
		item.pageIndex = page;
		item.cellX = cellX;
		item.cellY = cellY;
		item.onAttached(context);
		GLView view = item.onCreateView(context, new WidgetConfig());
		if (view != null) {
			pages.get(page).addView(view, cellX, cellY);
		}
	}

	public boolean isSwitchingPage() {
		return false;
	}

	/** The first view whose tag is of the given class. */
	public GLView findViewByClass(Class<?> tagClass) {
		for (CellLayout page : pages) {
			for (GLView view : page.getChildren()) {
				if (tagClass.isInstance(view.getTag())) {
					return view;
				}
			}
		}
		return null;
	}

	public CellLayout getCellLayout(int page) {
		return page >= 0 && page < pages.size() ? pages.get(page) : null;
	}

	public int getCurrentPageIndex() {
		return events.getCurrentPage();
	}

	public void snapToPage(int page) {
		if (page != events.getCurrentPage() && getCellLayout(page) != null) {
			events.switchPage(page);
		}
	}
}
