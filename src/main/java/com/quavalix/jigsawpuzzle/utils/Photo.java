package com.quavalix.jigsawpuzzle.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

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
		x = indexI * width;
		y = indexJ * height;
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, x, y, null);
	}
}
