/*
 * Renders system notification messages as rows with a fixed round logo, a send time and
 * HTML-formatted text. Each message's type and head value are stored in the row's holder. Tapping
 * the text reads them back to pick a detail screen, passing the head value as that screen's ID or
 * URL. Types for which MessageType reports an arrow get a right-side arrow icon.
 */
package com.melraro.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevex.basemodule.R;
import com.melnevex.chat.ui.ActivityGroupChat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.activity.ActivityDetailPlusSign;
import com.melraro.base.activity.BookDetailScreen;
import com.melraro.base.activity.OrderDetailScreen;
import com.melraro.base.activity.WebScreen;
import com.melraro.base.application.Const;
import com.melraro.base.application.MessageType;
import com.melraro.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterChatSystem extends BaseAdapter {

	private List<ChatMsgEntity> sysMsgList = new ArrayList<ChatMsgEntity>();
	private Context context;
	private Drawable arrowDrawable;
	private DisplayImageOptions options;

	public void setData(List<ChatMsgEntity> sysMsgList){
		this.sysMsgList=sysMsgList;
		this.notifyDataSetChanged();
	}
	
	public AdapterChatSystem(Context context,
			List<ChatMsgEntity> sysMsgList) {
		this.context = context;
		this.sysMsgList = sysMsgList;

		// The arrow is 12 by 18 dp converted to pixels, e.g. 24 by 36 px at density 2. Explicit
		// bounds are required because setCompoundDrawables draws with the bounds already set.
		int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				12, context.getResources().getDisplayMetrics());
		int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				18, context.getResources().getDisplayMetrics());
		arrowDrawable = context.getResources().getDrawable(
				R.drawable.line_arrow);
		arrowDrawable.setBounds(0, 0, w, h);
		// The system_notification drawable stands in while loading and for empty or failed URIs. A
		// 999 px corner radius exceeds half of a small image, so the logo is drawn fully rounded.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(com.melraro.patients.picc.R.drawable.system_notification) 
		.showImageForEmptyUri(com.melraro.patients.picc.R.drawable.system_notification) 
		.showImageOnFail(com.melraro.patients.picc.R.drawable.system_notification) 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(999))
		.build();
	}

	@Override
	public int getCount() {
		return sysMsgList.size();
	}

	@Override
	public Object getItem(int position) {
		return sysMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ChatMsgEntity message = sysMsgList.get(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					com.melraro.patients.picc.R.layout.system_item_msg_text_left, null);
			viewHolder.createTime = (TextView) convertView
					.findViewById(com.melraro.patients.picc.R.id.system_sendtime);
			viewHolder.content = (TextView) convertView
					.findViewById(com.melraro.patients.picc.R.id.system_content);
			viewHolder.system_img=(ImageView) convertView.findViewById(com.melraro.patients.picc.R.id.system_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.system_message_logo, viewHolder.system_img,options);
		// Refreshed on every bind so a recycled row's holder always describes its current message,
		// which the click listener relies on.
		viewHolder.id = message.getHead();
		viewHolder.type = message.getMessageType();
		LogUtil.e("SystemMessageScreen", "##-->>Type:"+message.getText()+"\n##-->>type:"+String.valueOf(viewHolder.type));
		viewHolder.createTime.setText(message.getDate());
		// Html.fromHtml turns markup tags in the text into styled spans.
		viewHolder.content.setText(Html.fromHtml(message.getText()));
		// The holder is attached to the text view so the listener reads type and id at tap time
		// rather than capturing them.
		viewHolder.content.setTag(viewHolder);
		viewHolder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder viewHolder = (ViewHolder) v.getTag();
				// The same head value serves as booking ID, order ID, web URL, plus-sign order ID
				// or group ID, depending on the type.
				if (MessageType.SYSTEM_BOOK.equals(viewHolder.type)) {// 约号
					Intent intent = new Intent(context,
							BookDetailScreen.class);
					intent.putExtra("bookId", viewHolder.id);
					context.startActivity(intent);

				} else if (MessageType.SYSTEM_ORDER.equals(viewHolder.type)) {// 订单
					Intent intent = new Intent(context,
							OrderDetailScreen.class);
					intent.putExtra("orderId", viewHolder.id);
					context.startActivity(intent);
				} else if (MessageType.SYSTEM_FREE_CLINIC.equals(viewHolder.type)) {// 免费咨询
					Intent intent = new Intent(context,
							OrderDetailScreen.class);
					intent.putExtra("orderId", viewHolder.id);
					intent.putExtra("isFreeClinic", true);
					context.startActivity(intent);
				} else if (MessageType.SYSTEM_WEB_URL.equals(viewHolder.type)) {// H5链接
					Intent intent = new Intent(context, WebScreen.class);
					LogUtil.e("SystemMessageScreen", "##-->>:"+viewHolder.id);
					intent.putExtra("webUrl",
							viewHolder.id);
					context.startActivity(intent);
				} else if (MessageType.SYSTEM_PLUS_SIGN.equals(viewHolder.type)) {// 加号
					Intent intent = new Intent(context, ActivityDetailPlusSign.class);
					intent.putExtra("order_id", viewHolder.id);
					context.startActivity(intent);
				} else if (MessageType.SYSTEM_GROUP_INVITE.equals(viewHolder.type)||MessageType.SYSTEM_GROUP_INVITE_CLASSROOM.equals(viewHolder.type)) {// 邀请加群
					
				} else if (MessageType.SYSTEM_GROUP_TALK.equals(viewHolder.type)) {// 圈子消息
					Intent intent = new Intent(context, ActivityGroupChat.class);
					intent.putExtra("groupId", viewHolder.id);
					context.startActivity(intent);
				} else if (MessageType.SYSTEM_GROUP_APPLY.equals(viewHolder.type)) {// 申请入群
					
				}
				// Runs after every branch, even when no activity was started; the context must be
				// an Activity or this cast fails.
				Const.overridePendingTransition((Activity) context);
			}
		});

		// Both branches set the drawables because a recycled row may still show an earlier arrow.
		if (MessageType.getIsShowSystemMessageArrow(viewHolder.type)) {
			viewHolder.content.setCompoundDrawables(null, null, arrowDrawable,
					null);
		} else {
			viewHolder.content.setCompoundDrawables(null, null, null, null);
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView createTime;
		private TextView content;
		private ImageView system_img;
		private MessageType type;
		private String id;
	}

}
