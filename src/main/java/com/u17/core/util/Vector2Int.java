/*
 * Mutable pair of int width and height held in public fields.
 */
package com.u17.core.util;

/**
 * 整数二维尺寸/向量
 */
public class Vector2Int {
	public int width;
	public int height;

	public Vector2Int(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
