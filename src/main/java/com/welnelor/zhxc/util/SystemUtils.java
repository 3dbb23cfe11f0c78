/*
 * Keeps one process-wide registry of activities, added one by one, so exit can finish every
 * still-alive activity and then end the process.
 */
package com.welnelor.zhxc.util;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class SystemUtils {
    private static SystemUtils instance;
    /**
     * Held weakly, so a finished activity can be collected; exit skips the ones already gone.
     */
    private List<WeakReference<Activity>> list = new LinkedList<WeakReference<Activity>>();

    /**
     * Lazily creates the single instance; synchronized so two threads can't each make one.
     */
    public static synchronized SystemUtils getInstance() {
        if (null == instance) {
            instance = new SystemUtils();
        }
        return instance;
    }

    // 添加到容器中
    public void addActivity(Activity activity) {
        list.add(new WeakReference<Activity>(activity));
        Log.e("app", "add");
    }

    // 遍历所有Activity并finish
    public void exit() {
        try {
            // Activities are finished in the order they were added.
            for (WeakReference<Activity> ref : list) {
                Activity activity = ref.get();
                if (null != activity) {
                    activity.finish();
                    Log.e("app", "finish");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the process ends even if finishing an activity throws.
            System.exit(0);
        }
    }

    public void onLowMemory() {
        System.gc();
    }
}
