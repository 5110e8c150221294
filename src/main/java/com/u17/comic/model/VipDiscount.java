/*
 * One discount tier with a min, a max and a discount value. All three are boxed Doubles that stay
 * null until set.
 */
package com.u17.comic.model;

/**
 * @desc vip打折
 */
public class VipDiscount {
	private Double min;
	private Double max;
	private Double discount;
	
	public Double getMin() {
		return min;
	}
	public void setMin(Double min) {
		this.min = min;
	}
	public Double getMax() {
		return max;
	}
	public void setMax(Double max) {
		this.max = max;
	}
	public Double getDiscount() {
		return discount;
	}
	public void setDiscount(Double discount) {
		this.discount = discount;
	}
}
