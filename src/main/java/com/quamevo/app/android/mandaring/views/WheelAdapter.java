package com.quamevo.app.android.mandaring.views;

/**
 * 车轮Adapter
 * 
 */
public interface WheelAdapter {
    
    /**
     * 获取元素item个数
     * @return 元素item的个数
     */
    public int getItemsCount();
    
    /**
     * 获取item元素
     * @param index 第几个元素的位置
     */
    public String getItem(int index);
    
    /**
     * 最大的一个元素生成String时的长度,用于等宽
     */
    public int getMaximumLength();
}
