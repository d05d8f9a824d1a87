package com.lanrotor.callchatbot.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Draws the activity edge to edge and pads its content by the system bars, so nothing sits under
 * the status or navigation bar.
 */
public class EdgeToEdgeHelper {
    public static void apply(Activity activity, boolean padForSystemBars) {
        if (!padForSystemBars) {
            return;
        }
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        View root = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
