package com.libs;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the started activities as a stack, so the top one can be finished and dropped.
 */
public class ScreenManager {
    private static ScreenManager instance;
    private Stack<Activity> activityStack = new Stack<>();

    private ScreenManager() {
    }

    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * Finishes the activity on top of the stack and removes it, first dropping entries that are
     * already finishing (such as a screen closed with the system Back key).
     */
    public void exitActivity() {
        while (!activityStack.isEmpty() && activityStack.peek().isFinishing()) {
            activityStack.pop();
        }
        if (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }
}
