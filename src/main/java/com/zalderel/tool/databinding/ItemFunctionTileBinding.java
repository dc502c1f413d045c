/*
 * Binds one tile of the item_function_tile layout: an icon ImageView, an iconBox FrameLayout, and
 * title and subtitle texts, all under a LinearLayout root. Each inflate call produces a new tile
 * and delegates to bind. bind resolves the four children in the order icon, iconBox, subtitle,
 * title. It constructs the binding only when all four are present, and the first missing one is
 * named in the thrown exception.
 */
package com.zalderel.tool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderel.tool.R;

/** View binding for item_function_tile.xml */
public final class ItemFunctionTileBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView icon;
    /**
     * Exposed apart from icon, so the FrameLayout container and the image are reachable as
     * separate views.
     */
    public final FrameLayout iconBox;
    public final TextView subtitle;
    public final TextView title;

    private ItemFunctionTileBinding(LinearLayout rootView, ImageView icon, FrameLayout iconBox,
            TextView subtitle, TextView title) {
        this.rootView = rootView;
        this.icon = icon;
        this.iconBox = iconBox;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFunctionTileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFunctionTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching, so the return value is the tile's own root even when a
        // parent is supplied for layout params.
        View root = inflater.inflate(R.layout.item_function_tile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFunctionTileBinding bind(@NonNull View rootView) {
        int id;
        // Lookup order decides which id is reported when more than one is missing; icon is checked
        // first here.
        missingId: {
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.iconBox;
            FrameLayout iconBox = ViewBindings.findChildViewById(rootView, id);
            if (iconBox == null) {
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

            // All four children were non-null to get here; the root is cast to LinearLayout and
            // fails with a ClassCastException if it is another type.
            return new ItemFunctionTileBinding((LinearLayout) rootView, icon, iconBox, subtitle, title);
        }
        // Reached only by a break, with id left at the lookup that returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
