package com.lanrotor.callchatbot.utils;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * Presses WhatsApp's send button once in a chat that CallDetectionService opened with a text.
 */
public class WhatsAppAccessibilityService extends AccessibilityService {
    /** Set when a chat with a prepared text was opened; cleared by the click. */
    static volatile boolean sendPending = false;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!sendPending || event.getPackageName() == null) {
            return;
        }
        String pkg = event.getPackageName().toString();
        if (!pkg.equals("com.whatsapp") && !pkg.equals("com.whatsapp.w4b")) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        List<AccessibilityNodeInfo> buttons = root.findAccessibilityNodeInfosByViewId(pkg + ":id/send");
        for (AccessibilityNodeInfo button : buttons) {
            if (button.isEnabled() && button.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                sendPending = false;
                return;
            }
        }
    }

    @Override
    public void onInterrupt() {
    }
}
