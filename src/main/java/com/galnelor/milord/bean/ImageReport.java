/*
 * Report record holding member and institution details and a list of image URLs. Url is a
 * non-static inner class, so creating one needs an enclosing ImageReport instance.
 */
package com.galnelor.milord.bean;

import java.util.List;

public class ImageReport {
	public String reportId;// 报告ID
	public String mid;// 人员ID
	public String medicalOrganization;// 医疗机构
	public String date;// 日期
	public List<Url> urlList;
	
	
	
	public class Url{
		public String url;// 图片地址
	}
	
}
