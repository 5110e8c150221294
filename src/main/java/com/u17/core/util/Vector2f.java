/*
 * Mutable float x and y pair; the empty constructor leaves both at 0.
 */
package com.u17.core.util;

/**
 * 浮点二维向量
 */
public class Vector2f {
	public float x;
	public float y;

	public Vector2f() {
	}

	public Vector2f(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
