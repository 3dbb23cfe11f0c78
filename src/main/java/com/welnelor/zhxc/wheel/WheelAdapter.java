package com.welnelor.zhxc.wheel;

/**
 *  滑动选择器适配器
 */
public interface WheelAdapter {
	/**
	 * 返回wheel中条目的个数
	 */
	public int getItemsCount();
	
	/**
	 * 为给定索引的项返回 wheel 视图元素
	 * @param index 项的索引
	 * @return item data 
	 */
	public String getItem(int index);
	
	/**
	 * 返回最长项的最大长度
	 */
	public int getMaximumLength();

}
