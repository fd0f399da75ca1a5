package one.widebox.superar.internal;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The stack of the app's open screens, the current one on top. Screens add themselves in onCreate
 * and are closed through here.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * The screen on top, or null when none is open.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Closes the screen on top.
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }

    public boolean isActivityExist(Class<?> cls) {
        return indexOf(cls) >= 0;
    }

    /**
     * Back to the login screen that is still open: closes every screen above it.
     */
    public void backToLoginActivity(Class<?> cls) {
        backToActivity(cls);
    }

    /**
     * Closes every screen above the newest open one of this class; nothing when none is open.
     */
    public void backToActivity(Class<?> cls) {
        int index = indexOf(cls);
        if (index < 0) {
            return;
        }
        while (activityStack.size() > index + 1) {
            finishActivity();
        }
    }

    /**
     * Closes every screen, which ends the app.
     */
    public void AppExit(Context context) {
        while (!activityStack.isEmpty()) {
            finishActivity();
        }
    }

    private int indexOf(Class<?> cls) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).getClass().equals(cls)) {
                return i;
            }
        }
        return -1;
    }
}
