// Replacement of the maker's base library (android.majiaqi.lib, not published): the stack of live activities.
package android.majiaqi.lib.common.base;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;

public final class AppManager {
    private static final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static void attach(Activity activity) {
        activities.add(activity);
    }

    public static void detach(Activity activity) {
        activities.remove(activity);
    }

    /** The activity on top, or null when none is alive. */
    public static Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Finishes the activity on top. */
    public static void finishActivity() {
        Activity top = currentActivity();
        if (top != null) {
            top.finish();
        }
    }

    /** Finishes every live activity of this class. */
    public static void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public static void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
