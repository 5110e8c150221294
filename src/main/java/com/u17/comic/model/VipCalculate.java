/*
 * Membership pricing input: a per-month price as an int and a list of VipDiscount tiers.
 */
package com.u17.comic.model;

import java.util.List;

/**
 * @desc 会员优惠计算
 */
public class VipCalculate {
	private int moneyPerMon;
	private List<VipDiscount> list;

	public int getMoneyPerMon() {
		return moneyPerMon;
	}

	public void setMoneyPerMon(int moneyPerMon) {
		this.moneyPerMon = moneyPerMon;
	}

	public List<VipDiscount> getList() {
		return list;
	}

	public void setList(List<VipDiscount> list) {
		this.list = list;
	}
}
