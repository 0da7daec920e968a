package com.galnelor.milord.bean;

/**极光推送的类**/
public class MilordPushMessage {
	/**  
	 * id : MessageInfo.messageId 
	 * type: SummaryType 摘要类型，1表示邮件，2表示图文
	 * content : 推送消息内容
	 * 
	 */
	public String id;
	/**
	 * Held as text, so compare with "1" or "2", not as numbers.
	 */
	public String type;
	public String content;
}
