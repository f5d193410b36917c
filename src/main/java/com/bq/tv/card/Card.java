/*
 * Defines what a grid card gives the workspace: its cell span, an optional custom width and a
 * background element built at a given size. It also takes the focus and enter callbacks.
 */
package com.bq.tv.card;

import com.bq.tv.libraries.qingyu.Element;
import com.bq.tv.libraries.qingyu.QingyuContext;

// cardview的接口类
public interface Card {
	// 每个Card都有唯一的name
	public String getUniqueName();

	// 本身的row的size
	public int getRowSize();

	// 本身的column的size
	public int getColumnSize();
	
	// 用于外界获取本身的custom的宽度
	public int getCustomWidth();
	
	/**
	 * Extra pixels added on each side of the focused card, horizontally here and vertically below,
	 * when the workspace outlines it.
	 */
	public int getIncWidthSize();
	public int getIncHeightSize();

	// 初始化Card时需要的参数都在这个参数接口传入
	// qingyuctx 上下文
	// w,h本身的宽,高
	public void initCard(QingyuContext qingyuctx, int w, int h);

	// 背景的element
	public Element getBackground();

	// card 被选中要执行的回调
	public void onSelect();

	// card 不是选中状态要执行的回调
	public void onUnSelect();

	// 给card一个回车事件
	public void onEnter();

	public void setCardSelectChangedListener(
			CardSelectedChangeListener cardSelectedChangeListener);

	public CardSelectedChangeListener getCardSelectChangedListener();

}
