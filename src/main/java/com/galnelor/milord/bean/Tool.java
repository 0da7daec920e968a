/*
 * Holds one tool entry's name, image and url as strings.
 */
package com.galnelor.milord.bean;

public class Tool {
    public String name;
    public String image;
    public String url;
}
