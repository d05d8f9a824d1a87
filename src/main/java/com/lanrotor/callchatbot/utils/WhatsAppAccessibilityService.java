package com.lanrotor.callchatbot.utils;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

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
        AccessibilityNodeInfo button = find(getRootInActiveWindow(), pkg + ":id/send");
        if (button != null && button.isEnabled() && button.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
            sendPending = false;
        }
    }

    private static AccessibilityNodeInfo find(AccessibilityNodeInfo node, String viewId) {
        if (node == null || viewId.equals(node.getViewIdResourceName())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = find(node.getChild(i), viewId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
