/*
 * Wraps the views of the custom toast layout in typed fields so callers don't look them up by id.
 * Both inflate overloads inflate R.layout.layout_custom_toast without attaching it, add the result
 * to the parent only when asked, and pass it to bind. bind finds the icon and text children and
 * throws a NullPointerException naming the missing resource if either is absent. The root
 * LinearLayout is stored twice, as rootView for getRoot and as customToastContainer, so both refer
 * to the same view.
 */
package com.galvonor.ai.journey.databinding;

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

import com.galvonor.ai.journey.R;

/**
 * 自定义Toast布局的ViewBinding类
 */
public final class LayoutCustomToastBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView, because bind casts the root itself rather than finding a child.
     */
    @NonNull
    public final LinearLayout customToastContainer;

    @NonNull
    public final ImageView toastIcon;

    @NonNull
    public final TextView toastText;

    private LayoutCustomToastBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout customToastContainer,
            @NonNull ImageView toastIcon, @NonNull TextView toastText) {
        this.rootView = rootView;
        this.customToastContainer = customToastContainer;
        this.toastIcon = toastIcon;
        this.toastText = toastText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCustomToastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCustomToastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root, which is what bind
        // expects. parent must be non-null when attachToParent is true, because addView is then
        // called on it.
        View root = inflater.inflate(R.layout.layout_custom_toast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCustomToastBinding bind(@NonNull View rootView) {
        // 根视图本身即为Toast容器
        LinearLayout customToastContainer = (LinearLayout) rootView;

        int id = R.id.toast_icon;
        ImageView toastIcon = ViewBindings.findChildViewById(rootView, id);
        if (toastIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.toast_text;
        TextView toastText = ViewBindings.findChildViewById(rootView, id);
        if (toastText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        return new LayoutCustomToastBinding((LinearLayout) rootView, customToastContainer, toastIcon, toastText);
    }
}
