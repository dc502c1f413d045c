/*
 * Collects the nine views of the activity_result layout, a back ImageView and eight TextViews,
 * under a LinearLayout root. The inflate overloads create the view tree and delegate to bind. bind
 * searches for each id in field order and records the current id before each search. It either
 * builds the instance from all nine views or throws, naming the first id it could not find.
 * Because the constructor is private, every instance comes from bind with all fields set.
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

/** View binding for activity_result.xml */
public final class ActivityResultBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView backBtn;
    public final TextView fileName;
    public final TextView filePath;
    public final TextView fileSize;
    /**
     * The action controls are typed as TextView, so click listeners are set on them as on any
     * View, and no Button-specific API is available through these fields.
     */
    public final TextView openFolderBtn;
    public final TextView playBtn;
    public final TextView saveBtn;
    public final TextView shareBtn;
    /**
     * Uses the same R.id.title as the function layout binding. Each binding searches only under
     * its own root, so the shared id does not clash.
     */
    public final TextView title;

    private ActivityResultBinding(LinearLayout rootView, ImageView backBtn, TextView fileName, TextView filePath,
            TextView fileSize, TextView openFolderBtn, TextView playBtn, TextView saveBtn, TextView shareBtn,
            TextView title) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.openFolderBtn = openFolderBtn;
        this.playBtn = playBtn;
        this.saveBtn = saveBtn;
        this.shareBtn = shareBtn;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates unattached, so the returned view is the layout's root; a null parent
        // with attachToParent false is allowed.
        View root = inflater.inflate(R.layout.activity_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityResultBinding bind(@NonNull View rootView) {
        int id;
        // id advances before each lookup, so on failure it still identifies the view that came
        // back null.
        missingId: {
            id = R.id.backBtn;
            ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.fileName;
            TextView fileName = ViewBindings.findChildViewById(rootView, id);
            if (fileName == null) {
                break missingId;
            }

            id = R.id.filePath;
            TextView filePath = ViewBindings.findChildViewById(rootView, id);
            if (filePath == null) {
                break missingId;
            }

            id = R.id.fileSize;
            TextView fileSize = ViewBindings.findChildViewById(rootView, id);
            if (fileSize == null) {
                break missingId;
            }

            id = R.id.openFolderBtn;
            TextView openFolderBtn = ViewBindings.findChildViewById(rootView, id);
            if (openFolderBtn == null) {
                break missingId;
            }

            id = R.id.playBtn;
            TextView playBtn = ViewBindings.findChildViewById(rootView, id);
            if (playBtn == null) {
                break missingId;
            }

            id = R.id.saveBtn;
            TextView saveBtn = ViewBindings.findChildViewById(rootView, id);
            if (saveBtn == null) {
                break missingId;
            }

            id = R.id.shareBtn;
            TextView shareBtn = ViewBindings.findChildViewById(rootView, id);
            if (shareBtn == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // All nine views were found. The cast of rootView must also succeed, so the layout's
            // top element has to be a LinearLayout.
            return new ActivityResultBinding((LinearLayout) rootView, backBtn, fileName, filePath, fileSize, openFolderBtn,
                    playBtn, saveBtn, shareBtn, title);
        }
        // Only reachable through a break. For example, if shareBtn were absent, the first eight
        // lookups would pass and the message would carry the resource name resolved from
        // R.id.shareBtn.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
