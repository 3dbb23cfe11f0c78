package com.welnelor.zhxc.wheel;

/**
 * 滑动监听器
 */
public interface OnWheelChangedListener {
    /**
     * 当前项改变时回调
     * wheel ，捕获活动
     * oldValue 最近的值
     * newValue 新的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
