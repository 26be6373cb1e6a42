/* Stand-in for the app's private helper framework (com.android.*): the stack of live
   activities (BaseAty adds itself on create and removes itself on destroy). */
package com.android.app.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {

    private static ActivityManager instance;

    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every tracked activity of that class. */
    public void removeActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /** Finishes every tracked activity. */
    public void removeAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activities.remove(activity);
            activity.finish();
        }
    }
}
