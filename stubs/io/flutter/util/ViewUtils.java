// Stand-in for Flutter's ViewUtils (the Flutter engine is not served by any registry): the visitor
// type for views and the two tests the app's visitors apply to a view.
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    public interface ViewVisitor {
        boolean run(View view);
    }

    /** Whether the view has the focus or holds the view that has. */
    public static boolean a(View view) {
        return view.hasFocus();
    }

    /** Whether the view is of one of the given types. */
    public static boolean b(Class<?>[] viewTypes, View view) {
        for (Class<?> type : viewTypes) {
            if (type.isInstance(view)) return true;
        }
        return false;
    }
}
