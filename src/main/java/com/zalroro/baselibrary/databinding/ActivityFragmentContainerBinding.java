/*
 * Gives typed access to a layout whose root is a LinearLayout holding a FragmentContainerView and
 * a CustomToolbar. Both inflate overloads inflate the layout and pass the root to bind, which
 * looks up each required child by id and throws if one is absent. The private constructor means
 * bind is the only way to build an instance.
 */
package com.zalroro.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalroro.baselibrary.R;
import com.zalroro.baselibrary.view.CustomToolbar;

public final class ActivityFragmentContainerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FragmentContainerView flFragmentContainerView;

    @NonNull
    public final CustomToolbar titleBar;

    private ActivityFragmentContainerBinding(@NonNull LinearLayout rootView,
            @NonNull FragmentContainerView flFragmentContainerView,
            @NonNull CustomToolbar titleBar) {
        this.rootView = rootView;
        this.flFragmentContainerView = flFragmentContainerView;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root comes back detached and the caller must add it to a view
        // hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFragmentContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches directly; the root is added by hand afterward, so it is
        // attached at most once. A null parent with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.activity_fragment_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFragmentContainerBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing child view
        int id;
        missingId:
        {
            // Lookups run in field order, so when both views are missing the message names
            // flFragmentContainerView.
            id = R.id.flFragmentContainerView;
            FragmentContainerView flFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
            if (flFragmentContainerView == null) {
                break missingId;
            }

            id = R.id.titleBar;
            CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ActivityFragmentContainerBinding((LinearLayout) rootView, flFragmentContainerView,
                    titleBar);
        }
        // The numeric id is turned into its resource name so the exception message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
