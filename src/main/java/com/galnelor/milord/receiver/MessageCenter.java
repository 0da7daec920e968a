/*
 * Keeps a locally stored list of system messages in step with push events. saveMessage appends an
 * entry, updates the launcher badge, and plays a sound or vibration according to the stored
 * Settings. resetMessage empties the store and clears notifications and the badge, and
 * getMessageCount reports the stored size. Both changes post a SystemMessageEvent on the default
 * EventBus so subscribers can re-read the count. setAliasAndTags registers the device with JPush
 * under an alias that is also its only tag.
 */
package com.galnelor.milord.receiver;

import android.app.Service;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galnelor.milord.activity.MainActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.Settings;
import com.galnelor.milord.bean.SystemMessage;
import com.galnelor.milord.eventBus.SystemMessageEvent;
import com.galnelor.milord.util.BadgeUtil;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageCenter {
	
	/**
	 * 保存消息中心消息
	 */
	public static final void saveMessage(String message){
		Logg.e("MessageCenter", "saveMessage");
		// A null message returns at once: nothing is stored, posted, badged or played.
		if(null != message){
			
			// The whole list is read, extended by one and written back in one pass through a fresh
			// StorageUtil.
			StorageUtil<SystemMessage> storageUtil = new StorageUtil<SystemMessage>(SystemMessage.class, MyApplication.getInstance());
			
			List<SystemMessage> messageList = storageUtil.getItems();
			// A SystemMessage from its no-argument constructor is appended; the incoming string
			// only decides whether this runs at all.
			messageList.add(new SystemMessage());
			storageUtil.save(messageList);
			
			// Posted after the save, so a subscriber that re-reads storage already sees the new
			// entry.
			EventBus.getDefault().post(new SystemMessageEvent());
			
			//设置桌面此标角标，如果当前处于程序展示状态，则不添加
			if(!MainActivity.isDisplay){
				// The badge shows the stored total after the append: with 2 stored, the list grows
				// to 3 and the badge shows 3.
				BadgeUtil.setBadgeCount(MyApplication.getInstance(), messageList.size());
			}
			
			//提示音和震动
			Settings settings = new StorageUtil<Settings>(Settings.class, MyApplication.getInstance()).getItem();
			// Sound and vibration are checked separately, so both, one or neither may fire for the
			// same message.
			if (settings.sound.equals(Settings.open)) {
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone ringtone = RingtoneManager.getRingtone(MyApplication.getInstance().getApplicationContext(), notification);
				ringtone.play();
			}
			if (settings.vibration.equals(Settings.open)) {
				Vibrator vibrator = (Vibrator) MyApplication.getInstance().getSystemService(Service.VIBRATOR_SERVICE);
				// One 1000 ms sequence: 100 off, 400 on, 100 off, 400 on.
				long[] pattern = {100, 400, 100, 400};   // 停止 开启 停止 开启
				vibrator.vibrate(pattern,-1);           //-1 表示不重复
			}
		}
	}
	
	/**
	 * 清除所有通知；重置桌面logo角标为空
	 */
	public static final void clearIconDisplay(){
		// Only notifications and the badge are touched; storage is left as is, so getMessageCount
		// still returns the old total.
		JPushInterface.clearAllNotifications(MyApplication.getInstance());
		BadgeUtil.resetBadgeCount(MyApplication.getInstance());
	}
	
	/**
	 * 重置消息中心未查看消息数为0；清除所有通知；重置桌面logo角标为空
	 */
	public static final void resetMessage(){
		Logg.e("MessageCenter", "resetMessage");
		
		StorageUtil<SystemMessage> storageUtil = new StorageUtil<SystemMessage>(SystemMessage.class, MyApplication.getInstance());
		// Cleared before the event below is posted, so listeners reading the count then see the
		// emptied store.
		storageUtil.clear();
		
		clearIconDisplay();
		
		EventBus.getDefault().post(new SystemMessageEvent());
		
	}
	
	/**
	 * 获取系统消息数
	 * @return 系统消息数
	 */
	public static final int getMessageCount(){
		Logg.e("MessageCenter", "getMessageCount");
		StorageUtil<SystemMessage> storageUtil = new StorageUtil<SystemMessage>(SystemMessage.class, MyApplication.getInstance());
		List<SystemMessage> messageList = storageUtil.getItems();
		// The count is the size of the full stored list, read again on every call.
		return messageList.size();
	}
	
	/**
	 * 设置Alias and Tags，Alias和Tags按需求来填
	 * @param newAlias Alias，去掉"-"后同时作为Tag
	 */
	public static final void setAliasAndTags(String newAlias){
		// A null alias does nothing and no callback ever runs.
		if(newAlias != null){
			
			// 设置别名的结果回调
			TagAliasCallback aliasCallback = new TagAliasCallback() { 
			    @Override 
			    public void gotResult(int code, String alias, Set<String> tags) { 
			        // The result is only logged: 0 for success, 6002 for timeout, any other code
			        // with its value; nothing retries.
			        switch (code) { 
			        case 0: 
			        	Logg.e("xxx", "Set tag and alias success"+ " alias="+alias); 
			            break; 
			        case 6002: 
			        	Logg.e("xxx", "Failed to set alias and tags due to timeout. Try again after 60s."); 
			            break; 
			        default: 
			        	Logg.e("xxx", "Failed with errorCode = " + code); 
			        } 
			    } 
			};
			// Every hyphen is dropped, so "a-b-c" becomes "abc".
			String alias = newAlias.replace("-", "");
			
			Set<String> tags = new HashSet<String>();
			// The tag set holds exactly one tag, equal to the alias.
			tags.add(alias);
			JPushInterface.setAliasAndTags(MyApplication.getInstance().getApplicationContext(), alias, tags,aliasCallback);
		}
	}
}
