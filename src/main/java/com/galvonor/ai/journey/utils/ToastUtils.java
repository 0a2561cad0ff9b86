/*
 * Shows toasts that use a custom layout. The public methods only pick short or long duration; the
 * private show inflates the layout, sets its text view and displays the toast.
 */
package com.galvonor.ai.journey.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.galvonor.ai.journey.databinding.LayoutCustomToastBinding;

/**
 * 自定义样式的Toast工具类
 */
public class ToastUtils {

    public static void showShortToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, int resId) {
        // Checked here as well, because resolving resId needs the context before show gets a
        // chance to check it.
        if (context == null) return;
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    /**
     * A callback may arrive after its fragment is detached, so a null context shows nothing.
     */
    private static void show(Context context, String message, int duration) {
        if (context == null) return;
        // Using the application context keeps the toast and its inflated view from holding a
        // reference to the calling activity.
        Context appContext = context.getApplicationContext();
        LayoutCustomToastBinding binding = LayoutCustomToastBinding.inflate(LayoutInflater.from(appContext));
        binding.toastText.setText(message);
        Toast toast = new Toast(appContext);
        toast.setView(binding.getRoot());
        toast.setDuration(duration);
        toast.show();
    }
}
