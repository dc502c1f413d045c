/*
 * Holds typed references to the views of the activity_function layout, so callers reach them
 * without doing lookups themselves. Either inflate overload builds the view tree and passes its
 * root to bind. bind resolves each of the nineteen child views by id and only then calls the
 * private constructor, so every public field is non-null once an instance exists. The root must be
 * a LinearLayout, and getRoot hands back that same object for the caller to display or attach.
 */
package com.zalderel.tool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderel.tool.R;

/** View binding for activity_function.xml */
public final class ActivityFunctionBinding implements ViewBinding {
    /**
     * The layout's own top view, kept private and reachable only through getRoot; it is typed as
     * LinearLayout so callers need no cast.
     */
    private final LinearLayout rootView;
    /**
     * Each public field is final and is assigned once by the constructor. Since bind constructs
     * only after every lookup succeeded, none of these fields is null on a built instance.
     */
    public final TextView addFileBtn;
    public final ImageView backBtn;
    public final TextView durationHint;
    public final EditText endInput;
    public final Spinner formatSpinner;
    public final Spinner intensitySpinner;
    public final LinearLayout optFormat;
    public final LinearLayout optIntensity;
    public final LinearLayout optQuality;
    public final LinearLayout optTime;
    /**
     * Stored as a plain View rather than a narrower widget class, so callers get only the View API
     * for it.
     */
    public final View progressFill;
    public final LinearLayout progressSection;
    public final TextView progressText;
    public final Spinner qualitySpinner;
    public final LinearLayout selectedContainer;
    public final TextView startBtn;
    public final EditText startInput;
    public final TextView subtitle;
    public final TextView title;

    /**
     * Private, so every instance comes from bind, either directly or through inflate, and the
     * arguments are always views that were already found and null-checked.
     */
    private ActivityFunctionBinding(LinearLayout rootView, TextView addFileBtn, ImageView backBtn,
            TextView durationHint, EditText endInput, Spinner formatSpinner, Spinner intensitySpinner,
            LinearLayout optFormat, LinearLayout optIntensity, LinearLayout optQuality, LinearLayout optTime,
            View progressFill, LinearLayout progressSection, TextView progressText, Spinner qualitySpinner,
            LinearLayout selectedContainer, TextView startBtn, EditText startInput, TextView subtitle, TextView title) {
        this.rootView = rootView;
        this.addFileBtn = addFileBtn;
        this.backBtn = backBtn;
        this.durationHint = durationHint;
        this.endInput = endInput;
        this.formatSpinner = formatSpinner;
        this.intensitySpinner = intensitySpinner;
        this.optFormat = optFormat;
        this.optIntensity = optIntensity;
        this.optQuality = optQuality;
        this.optTime = optTime;
        this.progressFill = progressFill;
        this.progressSection = progressSection;
        this.progressText = progressText;
        this.qualitySpinner = qualitySpinner;
        this.selectedContainer = selectedContainer;
        this.startBtn = startBtn;
        this.startInput = startInput;
        this.subtitle = subtitle;
        this.title = title;
    }

    /**
     * Satisfies ViewBinding with a covariant LinearLayout return type; it is the same object bind
     * received.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root's layout attributes have no container to be resolved against
     * and the view is left unattached.
     */
    @NonNull
    public static ActivityFunctionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFunctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, because LayoutInflater would
        // otherwise return the parent instead of the new root, and bind needs the layout's own
        // root.
        View root = inflater.inflate(R.layout.activity_function, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFunctionBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so after a break it names the view
        // that was not found.
        int id;
        // Labeled block: any failed lookup breaks out to the throw below. Success can only leave
        // through the return at its end, so the throw runs only after a break.
        missingId: {
            // Lookups run in field order, so if several views are missing, only the first one in
            // this sequence is reported.
            id = R.id.addFileBtn;
            TextView addFileBtn = ViewBindings.findChildViewById(rootView, id);
            if (addFileBtn == null) {
                break missingId;
            }

            id = R.id.backBtn;
            ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.durationHint;
            TextView durationHint = ViewBindings.findChildViewById(rootView, id);
            if (durationHint == null) {
                break missingId;
            }

            id = R.id.endInput;
            EditText endInput = ViewBindings.findChildViewById(rootView, id);
            if (endInput == null) {
                break missingId;
            }

            id = R.id.formatSpinner;
            Spinner formatSpinner = ViewBindings.findChildViewById(rootView, id);
            if (formatSpinner == null) {
                break missingId;
            }

            id = R.id.intensitySpinner;
            Spinner intensitySpinner = ViewBindings.findChildViewById(rootView, id);
            if (intensitySpinner == null) {
                break missingId;
            }

            id = R.id.optFormat;
            LinearLayout optFormat = ViewBindings.findChildViewById(rootView, id);
            if (optFormat == null) {
                break missingId;
            }

            id = R.id.optIntensity;
            LinearLayout optIntensity = ViewBindings.findChildViewById(rootView, id);
            if (optIntensity == null) {
                break missingId;
            }

            id = R.id.optQuality;
            LinearLayout optQuality = ViewBindings.findChildViewById(rootView, id);
            if (optQuality == null) {
                break missingId;
            }

            id = R.id.optTime;
            LinearLayout optTime = ViewBindings.findChildViewById(rootView, id);
            if (optTime == null) {
                break missingId;
            }

            id = R.id.progressFill;
            View progressFill = ViewBindings.findChildViewById(rootView, id);
            if (progressFill == null) {
                break missingId;
            }

            id = R.id.progressSection;
            LinearLayout progressSection = ViewBindings.findChildViewById(rootView, id);
            if (progressSection == null) {
                break missingId;
            }

            id = R.id.progressText;
            TextView progressText = ViewBindings.findChildViewById(rootView, id);
            if (progressText == null) {
                break missingId;
            }

            id = R.id.qualitySpinner;
            Spinner qualitySpinner = ViewBindings.findChildViewById(rootView, id);
            if (qualitySpinner == null) {
                break missingId;
            }

            id = R.id.selectedContainer;
            LinearLayout selectedContainer = ViewBindings.findChildViewById(rootView, id);
            if (selectedContainer == null) {
                break missingId;
            }

            id = R.id.startBtn;
            TextView startBtn = ViewBindings.findChildViewById(rootView, id);
            if (startBtn == null) {
                break missingId;
            }

            id = R.id.startInput;
            EditText startInput = ViewBindings.findChildViewById(rootView, id);
            if (startInput == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Casts the root to LinearLayout. A layout whose top element is another type fails
            // here with a ClassCastException, after all child lookups have already passed.
            return new ActivityFunctionBinding((LinearLayout) rootView, addFileBtn, backBtn, durationHint, endInput, 
                    formatSpinner, intensitySpinner, optFormat, optIntensity, optQuality, optTime, progressFill, 
                    progressSection, progressText, qualitySpinner, selectedContainer, startBtn, startInput, subtitle, 
                    title);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/name form, so the message names the missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
