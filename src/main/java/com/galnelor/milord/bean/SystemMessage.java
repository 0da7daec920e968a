/*
 * Holds one message: a long timestamp, an int id, a title and an icon string.
 */
package com.galnelor.milord.bean;

public class SystemMessage {
    public long timeStamp;
    public int messageId;
    public String title;
    public String icon;
}
