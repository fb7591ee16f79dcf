package com.pelvolio.dao.bean;

public class WithdrawInfo {

	public int times;//可提现次数
	public int goldLeafCount;//人账户还有金叶子数
	public int maxGoldLeaf;//人可提现的最大金叶子数
	public int greenLeafCount;//人账户的绿叶子数
	/**
	 * Cash value of one gold leaf; the fragment multiplies leaf counts by it to show money.
	 */
	public float ratio;//金叶子与现金的兑换比例
	public int minGoldLeaf;//人可提现的最少金额
}
