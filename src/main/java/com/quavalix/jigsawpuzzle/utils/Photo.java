package com.quavalix.jigsawpuzzle.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import java.util.List;

/**
 * One tile: its piece of the picture, its id (its home cell in cutting order) and its cell
 * (indexI column, indexJ row).
 */
public class Photo {

	private Bitmap bitmap;
	private int width, height;
	private int id;
	private int indexI, indexJ;
	private int x, y;

	public Photo(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIndexI(int indexI) {
		this.indexI = indexI;
	}

	public void setIndexJ(int indexJ) {
		this.indexJ = indexJ;
	}

	/**
	 * 按所在格子重新计算绘制位置
	 */
	public void resetPositionByIndexIJ() {
		// For example, column 2 with 100 px tiles gives x 200.
		x = indexI * width;
		y = indexJ * height;
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, x, y, null);
	}

	/**
	 * A placement of the tiles can be slid back home only when the order of its cells (the blank
	 * counted as the last tile) and the blank's distance from its home, the bottom-right cell,
	 * are both odd or both even. When they are not, the first two tiles trade cells: that flips
	 * the order and leaves the blank where it is.
	 */
	public static void makeSolvable(List<Photo> photos, Photo[][] map, Point blank) {
		int n = map.length;
		// The distance's parity, and the tiles whose cells come after the blank's.
		int parity = blank.x + blank.y + n * n - 1 - (blank.x * n + blank.y);
		// Cells are compared as indexI * n + indexJ, in list order. The list order stands for the
		// tiles' home order.
		for (int a = 0; a < photos.size(); a++) {
			for (int c = a + 1; c < photos.size(); c++) {
				Photo first = photos.get(a), second = photos.get(c);
				parity += first.indexI * n + first.indexJ > second.indexI * n + second.indexJ ? 1 : 0;
			}
		}
		// An even sum means the placement can be solved as it is.
		if (parity % 2 != 0) {
			// This needs at least two tiles in the list.
			Photo first = photos.get(0), second = photos.get(1);
			int i = first.indexI, j = first.indexJ;
			first.setIndexI(second.indexI);
			first.setIndexJ(second.indexJ);
			second.setIndexI(i);
			second.setIndexJ(j);
			for (Photo photo : new Photo[] { first, second }) {
				photo.resetPositionByIndexIJ();
				// Only the two traded cells change in map. The blank's cell is untouched.
				map[photo.indexI][photo.indexJ] = photo;
			}
		}
	}
}
