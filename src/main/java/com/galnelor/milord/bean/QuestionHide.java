/*
 * Holds the single cid string for one entry in a QuestionAnswer's hideCids list.
 */
package com.galnelor.milord.bean;

public class QuestionHide {
    public String cid;
}
