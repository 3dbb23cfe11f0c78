package com.welnelor.zhxc.wheel;

/**
 * 滚动监听器
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始时回调
     * wheel ， 捕获活动
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束时回调
     * wheel ，捕获活动
     */
    void onScrollingFinished(WheelView wheel);
}
