package com.welnelor.zhxc.util;

import android.app.Activity;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class SystemUtils {
    private static SystemUtils instance;
    /**
     * Nothing removes entries, so every added activity stays listed until exit.
     */
    private List<Activity> list = new LinkedList<Activity>();

    /**
     * Synchronized so only one instance is created.
     */
    public static synchronized SystemUtils getInstance() {
        if (null == instance) {
            instance = new SystemUtils();
        }
        return instance;
    }

    // 添加到容器中
    public void addActivity(Activity activity) {
        list.add(activity);
        Log.e("app", "add");
    }

    // 遍历所有Activity并finish
    public void exit() {
        try {
            for (Activity activity : list) {
                if (null != activity) {
                    activity.finish();
                    Log.e("app", "finish");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the process exits even if finishing an activity throws.
            System.exit(0);
        }
    }

    public void onLowMemory() {
        System.gc();
    }
}
