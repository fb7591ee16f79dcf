package com.beltevel.myradio.pelvolio.home;

/**
 * 搜索控制接口
 *
 */
public interface ISearchControll {
	
	/**
	 * 搜索
	 */
	public void search(String query);
	/**
	 * 重置
	 */
	public void reset();
	/**
	 * 收起
	 */
	public void cancel();
	/**
	 * 清楚搜索结果/搜索历史记录
	 */
	public void clearResult();
	/**
	 * 获取搜素结果数目
	 */
	public int getResultCount();
}
