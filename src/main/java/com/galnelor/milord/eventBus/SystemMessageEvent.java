/*
 * Empty EventBus event. When one arrives, BaseMainFragment recounts unread messages and shows or
 * hides its marker.
 */
package com.galnelor.milord.eventBus;

public class SystemMessageEvent {
}
