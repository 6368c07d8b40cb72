/*
 * Holds one grid cell for a tree. The constructor turns a column and row into a touch rectangle
 * one screen increment square. It then widens a picture rectangle outward by a random share of
 * half an increment. Callers hit-test touches against the cell and get or set a state and picture
 * value that the class only stores.
 */
package com.norvovel.gonesquatching;

import android.graphics.Rect;

public class TreeGrid {
	private int xPos;
	private int yPos;
	private int gState;
	private int treePic;
	private Rect gridRect; // Spots that can be clicked on
	private Rect picRect; // Where the picture will be
	private float treescale;

	public TreeGrid(int x, int y, int state, int pic) {

		int screenincX = GS_MainActivity.GetScreenIncX();
		int screenincY = GS_MainActivity.GetScreenIncY();

		gridRect = new Rect();
		picRect = new Rect();
		xPos = x;
		yPos = y;
		gState = state;
		treePic = pic;
		gridRect.top = yPos * screenincY;
		gridRect.left = xPos * screenincX;
		gridRect.bottom = yPos * screenincY + screenincY;
		gridRect.right = xPos * screenincX + screenincX;
		// The scale lies in [0, 1). Zero makes the picture the same size as the cell.
		treescale = (float) (1.0 * Math.random());
		// With an increment of 100 and a scale of 0.5, each side gains 25 pixels.
		picRect.top = (int) (gridRect.top - (screenincY / 2 * treescale));
		picRect.left = (int) (gridRect.left - (screenincX / 2) * treescale);
		picRect.bottom = (int) (gridRect.bottom + (screenincY / 2) * treescale);
		picRect.right = (int) (gridRect.right + (screenincX / 2) * treescale);
	}

	void SetGridState(int state) {
		gState = state;
	}

	float GetTreeScale() {
		return treescale;
	}

	int GetGridState() {
		return gState;
	}

	void SetCurrentTreePic(int pic) {
		treePic = pic;
	}

	int GetCurrentTreePic() {
		return treePic;
	}

	/**
	 * Left, top and bottom edges are exclusive and only the right edge is inclusive.
	 */
	boolean CheckGridRectTouch(int x, int y) {
		if (y > gridRect.top) {
			if (x > gridRect.left) {
				if (y < gridRect.bottom) {
					if (x <= gridRect.right) {
						return true;
					}
				}
			}
		}

		return false;

	}

	Rect GetGridRect() {
		return gridRect;
	}

	Rect GetPicRect() {
		return picRect;
	}

}
