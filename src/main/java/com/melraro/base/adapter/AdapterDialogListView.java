/*
 * Binds a list of string maps to dialog rows, showing the "A" value as text and highlighting rows
 * whose "C" value is "1". Highlighting uses either the row background or the text color, chosen by
 * isSeleTypeBg. An optional gravity overrides the layout's text alignment.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.basemodule.R;

import java.util.List;
import java.util.Map;

/**
 * 对话框列表适配器："A"为显示文本，"C"为"1"时表示选中
 */
public class AdapterDialogListView extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> maps;
	/**
	 * -1 means keep the gravity defined in the layout.
	 */
	private int textViewGravity=-1;
	private boolean isSeleTypeBg=true;
	
	public AdapterDialogListView(Context context,List<Map<String, String>> maps){
		this.context=context;
		this.maps=maps;
	}
	
	/** 设置文本字体的gravity
	 * @param textViewGravity	默认为-1
	 */
	public void setTextViewGravity(int textViewGravity){
		// Neither this setter nor setIsSeleTypeBg triggers a redraw; the new value applies to rows
		// bound afterwards.
		this.textViewGravity=textViewGravity;
	}
	
	/**被选中时是否设置为背景色
	 * @param isSeleTypeBg
	 */
	public void setIsSeleTypeBg(boolean isSeleTypeBg){
		this.isSeleTypeBg=isSeleTypeBg;
	}
	@Override
	public int getCount() {
		return maps.size();
	}

	@Override
	public Object getItem(int position) {
		return maps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup vg) {
		ViewHolder viewHolder=null;
		if(v==null){
			viewHolder=new ViewHolder();
			v=LayoutInflater.from(context).inflate(R.layout.adapter_dialog_listview, null);
			viewHolder.textView=(TextView) v.findViewById(R.id.item_name);
			viewHolder.relativeLayout=(RelativeLayout) v.findViewById(R.id.item_layout);
			v.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder)v.getTag();
		}
		if(textViewGravity!=-1){
			viewHolder.textView.setGravity(textViewGravity);
		}
		viewHolder.textView.setText(maps.get(position).get("A"));
		String selectedFlag=maps.get(position).get("C");
		// isEmpty guards against a missing "C" key; any value other than exactly "1" counts as
		// unselected.
		if(!TextUtils.isEmpty(selectedFlag)&&selectedFlag.equals("1")){
			// In background mode the text color is never touched, and in text mode the background
			// is never touched, so each mode resets only its own property.
			if(isSeleTypeBg){
				viewHolder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.click_line_bg_b));
			}else {
				viewHolder.textView.setTextColor(context.getResources().getColor(R.color.theme_colors));
			}
		}else {
			if(isSeleTypeBg){
				// Unselected rows get the selector drawable back.
				viewHolder.relativeLayout.setBackgroundResource(R.drawable.selector_line_bg_3);
			}else {
				viewHolder.textView.setTextColor(context.getResources().getColor(R.color.dialog_listview_item_text_color));
			}
		}
		return v;
	}
	
	public void setData(List<Map<String, String>> offices){
		this.maps=offices;
		notifyDataSetChanged();
	}
	
	private class ViewHolder{
		private TextView textView;
		private RelativeLayout relativeLayout;
	}

}
