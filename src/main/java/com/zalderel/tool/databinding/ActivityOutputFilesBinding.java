/*
 * Binds the activity_output_files layout, with a backBtn image, an emptyText view and a fileList
 * container under a LinearLayout root. inflate builds the tree and passes it to bind, which
 * resolves the three children in that order. bind builds the object only when all three exist;
 * otherwise it throws with the name of the first missing id.
 */
package com.zalderel.tool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderel.tool.R;

/** View binding for activity_output_files.xml */
public final class ActivityOutputFilesBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView backBtn;
    public final TextView emptyText;
    /**
     * A LinearLayout, and so a ViewGroup, which means children can be added to or removed from it
     * through this field.
     */
    public final LinearLayout fileList;

    private ActivityOutputFilesBinding(LinearLayout rootView, ImageView backBtn, TextView emptyText,
            LinearLayout fileList) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.emptyText = emptyText;
        this.fileList = fileList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOutputFilesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOutputFilesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_output_files, parent, false);
        // With attachToParent true, parent must not be null, because addView is called on it after
        // inflation.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOutputFilesBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.backBtn;
            ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.emptyText;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.fileList;
            LinearLayout fileList = ViewBindings.findChildViewById(rootView, id);
            if (fileList == null) {
                break missingId;
            }

            // Construction happens only after all three lookups returned views, and the root cast
            // requires a LinearLayout.
            return new ActivityOutputFilesBinding((LinearLayout) rootView, backBtn, emptyText, fileList);
        }
        // A break lands here with id still set to the failed lookup, which getResourceName spells
        // out in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
