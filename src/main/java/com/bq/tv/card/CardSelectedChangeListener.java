package com.bq.tv.card;

/**
 * Card的Select状态相对于UnSelect的状态变化的回调
 */
public interface CardSelectedChangeListener {
	/**
	 * Card 被选中时的回调
	 */
	public void onSelect();

	/**
	 * Card 没被选中时的回调
	 */
	public void onUnSelected();

	/**
	 * Card被Enter时的回调
	 */
	public void onEnter();
}
