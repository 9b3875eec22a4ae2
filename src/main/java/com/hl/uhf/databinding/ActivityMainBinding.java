/*
 * Holds typed, final references to the activity_main views: the LinearLayout root, the Button
 * btInfo, the ImageView ivSetting and the TextViews tvDeviceStatus and tvVersion. inflate builds
 * the layout, adds it to the parent only when asked and hands its root to bind. bind searches
 * below that root for each id in turn and returns a binding only when all four are present;
 * otherwise it throws NullPointerException naming the first missing id.
 */
package com.hl.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hl.uhf.R;

/**
 * Typed view references for activity_main.
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btInfo;

    @NonNull
    public final ImageView ivSetting;

    @NonNull
    public final TextView tvDeviceStatus;

    @NonNull
    public final TextView tvVersion;

    private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button btInfo,
            @NonNull ImageView ivSetting, @NonNull TextView tvDeviceStatus,
            @NonNull TextView tvVersion) {
        this.rootView = rootView;
        this.btInfo = btInfo;
        this.ivSetting = ivSetting;
        this.tvDeviceStatus = tvDeviceStatus;
        this.tvVersion = tvVersion;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while attach is false lets the parent supply layout params without
        // the parent becoming the returned view.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // id is declared outside the block so the throw after it can name whichever lookup failed.
        // For example, if tvDeviceStatus is absent, btInfo and ivSetting were found and the
        // message names tvDeviceStatus.
        int id;
        missingId:
        {
            id = R.id.btInfo;
            Button btInfo = ViewBindings.findChildViewById(rootView, id);
            if (btInfo == null) {
                break missingId;
            }

            id = R.id.ivSetting;
            ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
            if (ivSetting == null) {
                break missingId;
            }

            id = R.id.tvDeviceStatus;
            TextView tvDeviceStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceStatus == null) {
                break missingId;
            }

            id = R.id.tvVersion;
            TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }

            return new ActivityMainBinding((LinearLayout) rootView, btInfo, ivSetting,
                    tvDeviceStatus, tvVersion);
        }
        // getResourceName turns the int id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
