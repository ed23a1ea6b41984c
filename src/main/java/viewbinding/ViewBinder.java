package viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Looks up the views of an inflated layout for its binding class. */
public final class ViewBinder {
    private ViewBinder() {
    }

    /** The view with the given id among the root's descendants (not the root itself), or null. */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
