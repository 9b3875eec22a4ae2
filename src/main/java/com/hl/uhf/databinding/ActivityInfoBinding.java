/*
 * Holds typed, final references to the views of the activity_info layout: its LinearLayout root,
 * the three buttons btClear, btSave and btStart, the EditText etNo, the LinearLayout ll and the
 * WebView wv. Both inflate methods inflate the layout, optionally add it to a parent and pass the
 * root to bind. bind is also the entry point for a view that is already inflated. It looks the
 * child views up by id in field order and builds the object only when every one is found; the
 * first missing id is reported by resource name in a NullPointerException.
 */
package com.hl.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hl.uhf.R;

/**
 * Typed view references for activity_info.
 */
public final class ActivityInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btClear;

    @NonNull
    public final Button btSave;

    @NonNull
    public final Button btStart;

    @NonNull
    public final EditText etNo;

    @NonNull
    public final LinearLayout ll;

    @NonNull
    public final WebView wv;

    private ActivityInfoBinding(@NonNull LinearLayout rootView, @NonNull Button btClear,
            @NonNull Button btSave, @NonNull Button btStart, @NonNull EditText etNo,
            @NonNull LinearLayout ll, @NonNull WebView wv) {
        this.rootView = rootView;
        this.btClear = btClear;
        this.btSave = btSave;
        this.btStart = btStart;
        this.etNo = etNo;
        this.ll = ll;
        this.wv = wv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is false here, so inflate returns the layout's own root rather than the
        // parent. Attaching happens on the next lines, and bind needs that root to find the
        // children.
        View root = inflater.inflate(R.layout.activity_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityInfoBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labelled block with id still holding the failing
        // id; the code after the block runs only on such a miss.
        missingId:
        {
            id = R.id.btClear;
            Button btClear = ViewBindings.findChildViewById(rootView, id);
            if (btClear == null) {
                break missingId;
            }

            id = R.id.btSave;
            Button btSave = ViewBindings.findChildViewById(rootView, id);
            if (btSave == null) {
                break missingId;
            }

            id = R.id.btStart;
            Button btStart = ViewBindings.findChildViewById(rootView, id);
            if (btStart == null) {
                break missingId;
            }

            id = R.id.etNo;
            EditText etNo = ViewBindings.findChildViewById(rootView, id);
            if (etNo == null) {
                break missingId;
            }

            id = R.id.ll;
            LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
            if (ll == null) {
                break missingId;
            }

            id = R.id.wv;
            WebView wv = ViewBindings.findChildViewById(rootView, id);
            if (wv == null) {
                break missingId;
            }

            // The cast requires the bound view to be a LinearLayout; any other root type throws
            // ClassCastException.
            return new ActivityInfoBinding((LinearLayout) rootView, btClear, btSave, btStart, etNo,
                    ll, wv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
