/*
 * Posts status-bar notifications built on custom RemoteViews layouts, in a one-line form, a
 * two-line expanded form and a multi-line expanded form. showNotificationCompatibleBig counts line
 * breaks and routes to one of the three show methods. Each show method lazily creates and caches
 * its layout, fills the icon, title and text, and wraps the caller's Intent in a PendingIntent. It
 * then builds through NotificationCompat and posts via the NotificationManager obtained in the
 * constructor. Cached layouts are rewritten on every call, and the icon follows the static
 * MyApplication.isDoctor flag as read at call time.
 */
package com.melraro.base.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.melraro.base.ui.activity.MyApplication;
import com.melraro.patients.picc.R;

public class UtilsNotification {
	private NotificationManager manager = null;
	/**
	 * Built on the first one-line notification and kept; each later call reuses this object and
	 * overwrites its icon and text.
	 */
	private RemoteViews view_custom = null;
	private RemoteViews view_custom_big;
	private RemoteViews view_custom_big_3;
	private Context context ;
	public UtilsNotification(Context _context){
		context = _context;
		manager = (NotificationManager) _context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Picks the one-line, two-line or multi-line layout by the number of line breaks in the content.
	 */
	public void showNotificationCompatibleBig(String title,String content,Intent intent,int notice_id){
		// Line breaks are counted on this converted string, and the converted string, not the raw
		// content, is what gets forwarded.
		String msg = StringUtil.formatNewlineToBlankSpace(content);
		if(MyApplication.isDoctor){
			int lines = notice_id + 1;
		}
		// Null, empty or break-free text takes the one-line path; "a\nb" has one break and goes to
		// showNotificationBig, while "a\nb\nc" has two and goes to showNotificationBig3. Every
		// branch posts with id 1222, so a new call replaces the notification this method last
		// showed.
		if(!TextUtils.isEmpty(msg)&& msg.contains("\n")){
			if(StringUtil.countString(msg, "\n")==1)
				showNotificationBig(title, StringUtil.formatBlankSpace(msg), intent,1222);
			else
				showNotificationBig3(title, StringUtil.formatBlankSpace(msg), intent,1222);
		}
		else
			showNotification(title, StringUtil.formatBlankSpace(msg), intent,1222);
	}
	
	public void showNotification(String title,String content,Intent intent,int notice_id){
		if(view_custom==null)
			view_custom = new RemoteViews(context.getPackageName(), R.layout.customer_notitfication_layout_one);
		 // The icon is set on every call so the cached layout follows the current isDoctor value.
		 if(MyApplication.isDoctor){
			 view_custom.setImageViewResource(com.melnevex.basemodule.R.id.m_icon, R.drawable.icon_doctor);
		 }else{
			 view_custom.setImageViewResource(com.melnevex.basemodule.R.id.m_icon, R.drawable.icon_patient);
		 }
		// A null or empty title falls back to the system_message string.
		if(!TextUtils.isEmpty(title))
			view_custom.setTextViewText(com.melnevex.basemodule.R.id.m_title, title);
		else
			view_custom.setTextViewText(com.melnevex.basemodule.R.id.m_title, context.getString(com.melnevex.basemodule.R.string.system_message));
	
		// Empty text is written as "" so the reused layout does not keep text from the previous
		// call.
		if(!TextUtils.isEmpty(content))
			view_custom.setTextViewText(com.melnevex.basemodule.R.id.m_text,  content);
		else
			view_custom.setTextViewText(com.melnevex.basemodule.R.id.m_text, "");
		
		// setFlags replaces any flags already on the caller's Intent; NEW_TASK lets the activity
		// start from a non-activity Context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any existing PendingIntent matching this
		// Intent and makes a new one that carries its current extras.
		PendingIntent intent11 = PendingIntent.getActivity(context,0,
				intent,PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context);
		
		// Content text and ticker are parsed as HTML, while the layout shows content as plain
		// text; DEFAULT_ALL asks for the default sound, vibration and lights.
		mBuilder.setContent(view_custom)
		    	.setContentTitle("")
		        .setContentText(Html.fromHtml(content))
		        .setContentIntent(intent11)
		        .setTicker(Html.fromHtml(content))
		        .setWhen(System.currentTimeMillis())
		        .setPriority(Notification.PRIORITY_HIGH)
		        .setOngoing(false)
		        .setDefaults(Notification.DEFAULT_ALL) 
		        
		        .setSmallIcon(MyApplication.isDoctor?R.drawable.icon_doctor:R.drawable.icon_patient);
			
		Notification notification = mBuilder.build();
		  // Assigned again on the built Notification so the custom layout is its collapsed view.
		  notification.contentView = view_custom;
		// Plain assignment drops every flag that build produced, leaving only auto-cancel, so a
		// tap removes the notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL ;
		
		 manager.notify(notice_id, notification);
	}
	
	/**
	 * Same steps as showNotification, but with the two-line layout, an InboxStyle with no lines
	 * added, and the layout also set as the expanded view.
	 */
	public void showNotificationBig(String title,String content,Intent intent,int notice_id){
		if(view_custom_big==null)
			view_custom_big = new RemoteViews(context.getPackageName(), R.layout.customer_notitfication_layout_big);
		 if(MyApplication.isDoctor){
			 view_custom_big.setImageViewResource(com.melnevex.basemodule.R.id.m_icon, R.drawable.icon_doctor);
		 }else{
			 view_custom_big.setImageViewResource(com.melnevex.basemodule.R.id.m_icon, R.drawable.icon_patient);
		 }
		if(!TextUtils.isEmpty(title))
			view_custom_big.setTextViewText(com.melnevex.basemodule.R.id.m_title, title);
		else
			view_custom_big.setTextViewText(com.melnevex.basemodule.R.id.m_title, context.getString(com.melnevex.basemodule.R.string.system_message));
	
		if(!TextUtils.isEmpty(content))
			view_custom_big.setTextViewText(com.melnevex.basemodule.R.id.m_text,  content);
		else
			view_custom_big.setTextViewText(com.melnevex.basemodule.R.id.m_text, "");
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent11 = PendingIntent.getActivity(context,0,
				intent,PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context);
		
		mBuilder.setContent(view_custom_big)
		        .setContentTitle("")
		        .setContentText(Html.fromHtml(content))
		        .setContentIntent(intent11)
		        .setTicker(Html.fromHtml(content))
		        .setWhen(System.currentTimeMillis())
		        .setPriority(Notification.PRIORITY_HIGH)
		        .setOngoing(false)
		        .setDefaults(Notification.DEFAULT_ALL) 
		        .setStyle(new NotificationCompat.InboxStyle())
		        
		        .setSmallIcon(MyApplication.isDoctor?R.drawable.icon_doctor:R.drawable.icon_patient);
			
		Notification notification = mBuilder.build();
		  // Set after build so this layout replaces any expanded view the builder created; the
		  // same cached instance serves as both the collapsed and the expanded view.
		  notification.bigContentView = view_custom_big;
		notification.flags = Notification.FLAG_AUTO_CANCEL ;
		
		 manager.notify(notice_id, notification);
	}
	
	/**
	 * Mirrors showNotificationBig except for the layout and its cache field, so a change to one
	 * usually has to be repeated in the other.
	 */
	public void showNotificationBig3(String title,String content,Intent intent,int notice_id){
		if(view_custom_big_3==null)
			view_custom_big_3 = new RemoteViews(context.getPackageName(), R.layout.customer_notitfication_layout_big_3);
		 if(MyApplication.isDoctor){
			 view_custom_big_3.setImageViewResource(com.melnevex.basemodule.R.id.m_icon, R.drawable.icon_doctor);
		 }else{
			 view_custom_big_3.setImageViewResource(com.melnevex.basemodule.R.id.m_icon, R.drawable.icon_patient);
		 }
		if(!TextUtils.isEmpty(title))
			view_custom_big_3.setTextViewText(com.melnevex.basemodule.R.id.m_title, title);
		else
			view_custom_big_3.setTextViewText(com.melnevex.basemodule.R.id.m_title, context.getString(com.melnevex.basemodule.R.string.system_message));
	
		if(!TextUtils.isEmpty(content))
			view_custom_big_3.setTextViewText(com.melnevex.basemodule.R.id.m_text,  content);
		else
			view_custom_big_3.setTextViewText(com.melnevex.basemodule.R.id.m_text, "");
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent11 = PendingIntent.getActivity(context,0,
				intent,PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context);
		
		mBuilder.setContent(view_custom_big_3)
		        .setContentTitle("")
		        .setContentText(Html.fromHtml(content))
		        .setContentIntent(intent11)
		        .setTicker(Html.fromHtml(content))
		        .setWhen(System.currentTimeMillis())
		        .setPriority(Notification.PRIORITY_HIGH)
		        .setOngoing(false)
		        .setDefaults(Notification.DEFAULT_ALL) 
		        .setStyle(new NotificationCompat.InboxStyle())
		        
		        .setSmallIcon(MyApplication.isDoctor?R.drawable.icon_doctor:R.drawable.icon_patient);
			
		Notification notification = mBuilder.build();
		  notification.bigContentView = view_custom_big_3;
		notification.flags = Notification.FLAG_AUTO_CANCEL ;
		
		 manager.notify(notice_id, notification);
	}
	
}
