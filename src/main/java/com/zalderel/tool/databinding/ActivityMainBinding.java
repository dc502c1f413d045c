/*
 * Gives typed access to the three LinearLayout containers of the activity_main layout, whose top
 * view is a ScrollView. inflate creates the tree and hands its root to bind, which must find every
 * container before the private constructor runs. A missing container ends in a
 * NullPointerException that names it, so callers never see a partly filled instance.
 */
package com.zalderel.tool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderel.tool.R;

/** View binding for activity_main.xml */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * Typed as ScrollView, so getRoot returns it without a cast; bind casts the incoming root to
     * this type.
     */
    private final ScrollView rootView;
    public final LinearLayout cardOutput;
    public final LinearLayout cardVideoConvert;
    public final LinearLayout functionGrid;

    private ActivityMainBinding(ScrollView rootView, LinearLayout cardOutput, LinearLayout cardVideoConvert,
            LinearLayout functionGrid) {
        this.rootView = rootView;
        this.cardOutput = cardOutput;
        this.cardVideoConvert = cardVideoConvert;
        this.functionGrid = functionGrid;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only for layout params here. Any attaching happens on the next lines,
        // so the layout's root, not the parent, is what reaches bind.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // Checks cardOutput, cardVideoConvert and functionGrid in that order, updating id before
        // each check so the error names the first absent one.
        missingId: {
            id = R.id.cardOutput;
            LinearLayout cardOutput = ViewBindings.findChildViewById(rootView, id);
            if (cardOutput == null) {
                break missingId;
            }

            id = R.id.cardVideoConvert;
            LinearLayout cardVideoConvert = ViewBindings.findChildViewById(rootView, id);
            if (cardVideoConvert == null) {
                break missingId;
            }

            id = R.id.functionGrid;
            LinearLayout functionGrid = ViewBindings.findChildViewById(rootView, id);
            if (functionGrid == null) {
                break missingId;
            }

            // A root that is not a ScrollView throws a ClassCastException here, not the
            // missing-view error.
            return new ActivityMainBinding((ScrollView) rootView, cardOutput, cardVideoConvert, functionGrid);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
