package com.galnelor.milord.bean;

/**
 * 外介短信对象
 * 
 */
public class OfficeMessage {
	public String messageId;// -- 消息ID
	public String createTime;// -- 创建时间 格式:yyyy-mm-dd HH:mm:ss
	/**
	 * Held as text, "1" or "2"; compare with equals, not ==.
	 */
	public String contentType;// -- 摘要类型 1-邮件 2-图文
	public String contentId;// -- 摘要ID
	public String title;// -- 消息标题
	public String summary;// -- 消息摘要
	public String imgUrl;// -- 摘要图片URL
}
