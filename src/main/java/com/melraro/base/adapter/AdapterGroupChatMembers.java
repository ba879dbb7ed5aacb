/*
 * Backs a list or grid of group chat members. Each member row shows a round avatar loaded through
 * Universal Image Loader, a display name that prefers the member's remark over their name, and a
 * badge for admins or doctors. When isShowDelete is set, every row shows a delete icon; with type
 * 0, tapping it hands the row position to the hosting ActivityGroupChatSetting. getView also has a
 * branch for the position just past the list that draws an "add" tile when isDoctor is true and
 * clears that row's name, delete icon and badge.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevex.basemodule.chat.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.activity.ActivityGroupChatSetting;
import com.melraro.base.model.GroupChatMembers;

import java.util.List;

public class AdapterGroupChatMembers extends BaseAdapter {

    private final static String TAG = "AdapterGroupChatMembers";
    /**
     * Backing list, read on every call and never copied, so changes the caller makes become
     * visible after the next refresh.
     */
    private List<GroupChatMembers> groupChatMembers;
    private String userId;
    private String groupLordId;
    private Context context;
    /**
     * Read on every getView call, so a change made through setShowDelete shows only after the list
     * is redrawn, for example through notifyDataSetChanged.
     */
    private boolean isShowDelete = false;
    private boolean isMyGroup = false;
    private boolean isDoctor = false;
    private boolean isFollowUp = false;
    private DisplayImageOptions options;
    /**
     * Only the value 0 makes a delete tap call ActivityGroupChatSetting.onClickDeleterGroupMember;
     * the seven-argument constructor leaves it at 0.
     */
    private int type = 0;

    /**
     * A null or empty groupLordId is stored as "" here, because TextUtils.isEmpty treats null as
     * empty.
     */
    public AdapterGroupChatMembers(Context context,
                                   List<GroupChatMembers> groupChatMembers, String userId, boolean isMyGroup,
                                   boolean isDoctor, boolean isFollowUp, int type, String groupLordId) {
        this.context = context;
        this.groupChatMembers = groupChatMembers;
        this.userId = userId;
        if (TextUtils.isEmpty(groupLordId)) {
            this.groupLordId = "";
        } else {
            this.groupLordId = groupLordId;
        }

        this.isMyGroup = isMyGroup;
        this.isDoctor = isDoctor;
        this.type = type;
        this.isFollowUp = isFollowUp;
        // Uses user_logo while loading, for a null or empty URI and on failure; RGB_565 stores
        // each pixel in 2 bytes, and a corner radius of 999 rounds the avatar into a circle or
        // pill.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_logo)
                .showImageForEmptyUri(R.drawable.user_logo)
                .showImageOnFail(R.drawable.user_logo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(999)).build();
    }

    /**
     * Unlike the other constructor, groupLordId is stored as given, so it may stay null, and type
     * keeps its default of 0.
     */
    public AdapterGroupChatMembers(Context context,
                                   List<GroupChatMembers> groupChatMembers, String userId, boolean isMyGroup,
                                   boolean isDoctor, boolean isFollowUp, String groupLordId) {
        this.context = context;
        this.groupChatMembers = groupChatMembers;
        this.userId = userId;
        this.groupLordId = groupLordId;
        this.isMyGroup = isMyGroup;
        this.isDoctor = isDoctor;
        this.isFollowUp = isFollowUp;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_logo)
                .showImageForEmptyUri(R.drawable.user_logo)
                .showImageOnFail(R.drawable.user_logo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(999)).build();
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    /**
     * Does not redraw by itself; the caller must refresh the adapter for the delete icons to
     * appear or disappear.
     */
    public void setShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
    }

    @Override
    public int getCount() {
        int count = groupChatMembers.size();
        return count;
    }

    /**
     * Inside the list this returns the member; past it, it returns the boxed position instead, so
     * for a list of 3, getItem(3) is the Integer 3 and callers must check the type before casting.
     */
    @Override
    public Object getItem(int position) {
        return position < groupChatMembers.size() ? groupChatMembers
                .get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycled rows keep whatever visibility, text and listener the last bind gave them, so each
     * branch below sets the state it relies on.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_group_chat_members, null);

            viewHolder.adapter_group_chat_members_iv_ico = (ImageView) convertView
                    .findViewById(R.id.adapter_group_chat_members_iv_ico);
            viewHolder.adapter_group_chat_members_iv_deleter = (ImageView) convertView
                    .findViewById(R.id.adapter_group_chat_members_iv_deleter);
            viewHolder.adapter_group_chat_members_tv_name = (TextView) convertView
                    .findViewById(R.id.adapter_group_chat_members_tv_name);
            viewHolder.adapter_group_chat_members_tv_type = (TextView) convertView
                    .findViewById(R.id.adapter_group_chat_members_tv_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Delete visibility is decided for every row first; the add-tile branch then hides it
        // again for its own row.
        if (isShowDelete) {
            viewHolder.adapter_group_chat_members_iv_deleter
                    .setVisibility(View.VISIBLE);
        } else {
            viewHolder.adapter_group_chat_members_iv_deleter
                    .setVisibility(View.GONE);
        }
        // Reset because a recycled view may come from a row that hid the icon.
        viewHolder.adapter_group_chat_members_iv_ico.setVisibility(View.VISIBLE);

        if (position < groupChatMembers.size()) {

            // Compared as strings with "1" on the left, so null flags count as false; the badge is
            // hidden only when neither flag is "1".
            if (!"1".equals(groupChatMembers.get(position).getIsDoctor()) && !"1".equals(groupChatMembers.get(position).getIsAdmin())) {
                viewHolder.adapter_group_chat_members_tv_type
                        .setVisibility(View.GONE);
            } else {
                viewHolder.adapter_group_chat_members_tv_type
                        .setVisibility(View.VISIBLE);
                // Admin wins when both flags are "1": the row gets the admin text and background,
                // not the doctor ones.
                if ("1".equals(groupChatMembers.get(position).getIsAdmin())) {
                    viewHolder.adapter_group_chat_members_tv_type
                            .setText(context
                                    .getString(R.string.group_chat_setting_members_admin));
                    viewHolder.adapter_group_chat_members_tv_type
                            .setBackgroundResource(R.drawable.share_doctor_type_bg_assistant);
                } else {
                    viewHolder.adapter_group_chat_members_tv_type
                            .setText(context.getString(R.string.doctor));
                    viewHolder.adapter_group_chat_members_tv_type
                            .setBackgroundResource(R.drawable.shape_doctor_type_bg);
                }
            }

            // A non-empty remark takes priority; the name is used only when the remark is null or
            // empty.
            String name = groupChatMembers.get(position).getRemark();
            if (TextUtils.isEmpty(name)) {
                name = groupChatMembers.get(position).getName();
            }
            // Both missing gives empty text, so a recycled row does not keep the previous member's
            // name.
            if (!TextUtils.isEmpty(name)) {
                viewHolder.adapter_group_chat_members_tv_name.setText(name);
            } else {
                viewHolder.adapter_group_chat_members_tv_name.setText("");
            }
            // A null or empty icon URI falls back to user_logo through showImageForEmptyUri in
            // options.
            ImageLoader.getInstance().displayImage(
                    groupChatMembers.get(position).getIco(),
                    viewHolder.adapter_group_chat_members_iv_ico, options);
            // Re-attached on every bind so the final position captured here matches the row's
            // current position, not the one the recycled view first had.
            viewHolder.adapter_group_chat_members_iv_deleter
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The context must be an ActivityGroupChatSetting here, otherwise the
                            // cast throws ClassCastException on the first tap.
                            if (type == 0) {
                                ((ActivityGroupChatSetting) context)
                                        .onClickDeleterGroupMember(position);
                            } else if (type == 1) {
                            }
                        }
                    });

        } else if (isDoctor && position == groupChatMembers.size()) {

            // Clears the text in case this view was recycled from a member row.
            viewHolder.adapter_group_chat_members_tv_name.setText("");

            ImageLoader.getInstance().displayImage(
                    "drawable://" + R.drawable.group_chat_setting_add,
                    viewHolder.adapter_group_chat_members_iv_ico);
            viewHolder.adapter_group_chat_members_iv_deleter
                    .setVisibility(View.GONE);
            viewHolder.adapter_group_chat_members_tv_type
                    .setVisibility(View.GONE);
        } else if (isMyGroup && position == groupChatMembers.size() + 1) {

        }
        return convertView;
    }

    /**
     * Caches the four child views in the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    private class ViewHolder {
        private ImageView adapter_group_chat_members_iv_ico;
        private ImageView adapter_group_chat_members_iv_deleter;
        private TextView adapter_group_chat_members_tv_name;
        private TextView adapter_group_chat_members_tv_type;
    }
}
