/*
 * Holds typed, final references to the activity_setting views: the LinearLayout root, the Button
 * btSave, the EditTexts etHost and etPort, the RadioButtons rb1 and rb2 and the RadioGroup rg.
 * inflate creates the layout, attaches it to the parent only on request and passes the root to
 * bind. bind looks each id up below the root in field order, so an earlier missing view is the one
 * reported even when later ones are also absent. All six must exist for a binding to be built; a
 * miss ends in NullPointerException with the id's resource name.
 */
package com.hl.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hl.uhf.R;

/**
 * Typed view references for activity_setting.
 */
public final class ActivitySettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btSave;

    @NonNull
    public final EditText etHost;

    @NonNull
    public final EditText etPort;

    @NonNull
    public final RadioButton rb1;

    @NonNull
    public final RadioButton rb2;

    @NonNull
    public final RadioGroup rg;

    private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull Button btSave,
            @NonNull EditText etHost, @NonNull EditText etPort, @NonNull RadioButton rb1,
            @NonNull RadioButton rb2, @NonNull RadioGroup rg) {
        this.rootView = rootView;
        this.btSave = btSave;
        this.etHost = etHost;
        this.etPort = etPort;
        this.rb1 = rb1;
        this.rb2 = rb2;
        this.rg = rg;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent; the result is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_setting, parent, false);
        // parent must be non-null when attachToParent is true, as the call goes straight to
        // addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.btSave;
            Button btSave = ViewBindings.findChildViewById(rootView, id);
            if (btSave == null) {
                break missingId;
            }

            id = R.id.etHost;
            EditText etHost = ViewBindings.findChildViewById(rootView, id);
            if (etHost == null) {
                break missingId;
            }

            id = R.id.etPort;
            EditText etPort = ViewBindings.findChildViewById(rootView, id);
            if (etPort == null) {
                break missingId;
            }

            id = R.id.rb1;
            // rb1 and rb2 are looked up by their own ids, separately from rg, so they are found
            // wherever they sit under the root.
            RadioButton rb1 = ViewBindings.findChildViewById(rootView, id);
            if (rb1 == null) {
                break missingId;
            }

            id = R.id.rb2;
            RadioButton rb2 = ViewBindings.findChildViewById(rootView, id);
            if (rb2 == null) {
                break missingId;
            }

            id = R.id.rg;
            RadioGroup rg = ViewBindings.findChildViewById(rootView, id);
            if (rg == null) {
                break missingId;
            }

            // The root is cast to LinearLayout; binding a view of any other type throws
            // ClassCastException.
            return new ActivitySettingBinding((LinearLayout) rootView, btSave, etHost, etPort, rb1,
                    rb2, rg);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
