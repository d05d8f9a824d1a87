package com.lanrotor.callchatbot.wpservice;

import android.service.notification.NotificationListenerService;

/**
 * The app's notification listener. Nothing in the app gives it work yet; it is only stopped.
 */
public class WhatsAppNotificationListener extends NotificationListenerService {
}
