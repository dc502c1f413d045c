// Stand-in for androidx.viewbinding's ViewBindings, which no registry here serves:
// only the member that the app's bindings call.
package androidx.viewbinding;

import android.view.View;

public final class ViewBindings {
    private ViewBindings() { }

    /** The view with this id in the root's subtree (the root included), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        return (T) rootView.findViewById(id);
    }
}
