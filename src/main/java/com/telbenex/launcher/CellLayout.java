/*
 * Keeps the views of one workspace page in a map keyed by their cell, so each cell holds at most
 * one view.
 */
package com.telbenex.launcher;

import com.cmcm.gl.view.GLView;

import java.util.HashMap;

/**
 * One workspace page: views by their cell.
 */
public class CellLayout {
	private final HashMap<String, GLView> cells = new HashMap<String, GLView>();

	public void addView(GLView view, int cellX, int cellY) {
		// The key joins the coordinates, so cell (2,1) becomes "2,1"; adding a second view at the
		// same cell replaces the first.
		cells.put(cellX + "," + cellY, view);
	}

	public GLView getChildAt(int cellX, int cellY) {
		return cells.get(cellX + "," + cellY);
	}

	Iterable<GLView> getChildren() {
		return cells.values();
	}
}
