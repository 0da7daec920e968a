package com.galnelor.milord.bean;

public class Settings {
    /**
     * update, sound and vibration each hold one of these two strings.
     */
    public static final String open = "open";
    public static final String close = "close";
    public String update; //更新app
    public String sound; //声音
    public String vibration; //震动
//    update: open(更新app开关) close
//    sound:open close
//    vibration:open close
}
