/*
 * Wraps one row of the item_file_row layout, exposing its fileName and fileRemove text views under
 * a LinearLayout root. Each call to inflate creates a fresh, separate row and passes its root to
 * bind. If either view is absent, bind throws a NullPointerException naming the missing id.
 */
package com.zalderel.tool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderel.tool.R;

/** View binding for item_file_row.xml */
public final class ItemFileRowBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView fileName;
    public final TextView fileRemove;

    private ItemFileRowBinding(LinearLayout rootView, TextView fileName, TextView fileRemove) {
        this.rootView = rootView;
        this.fileName = fileName;
        this.fileRemove = fileRemove;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFileRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFileRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_file_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFileRowBinding bind(@NonNull View rootView) {
        int id;
        // fileName is checked before fileRemove, so if both are missing the message names
        // fileName.
        missingId: {
            id = R.id.fileName;
            TextView fileName = ViewBindings.findChildViewById(rootView, id);
            if (fileName == null) {
                break missingId;
            }

            id = R.id.fileRemove;
            TextView fileRemove = ViewBindings.findChildViewById(rootView, id);
            if (fileRemove == null) {
                break missingId;
            }

            // Both children exist at this point; the root itself must be a LinearLayout for the
            // cast to succeed.
            return new ItemFileRowBinding((LinearLayout) rootView, fileName, fileRemove);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
