/*
 * Feeds a contact list into address_list_item rows and, as a SectionIndexer, maps an upper-case
 * initial to the first matching row. Each row's display name is the remark, falling back to the
 * user name, and its catalog letter is the first character of PingYinUtil.converterToFirstSpell
 * applied to that name. A letter header is shown only when it differs from the previous row's
 * letter, so headers group correctly only if rows sharing a letter are adjacent. Optional modes
 * add a spacer above row 0, or a check box driven by each contact's isSelect flag, greyed for ids
 * in groupMemberUserIds.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.model.Contact;
import com.melraro.base.utils.PingYinUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterDoctorContact extends BaseAdapter implements SectionIndexer {

    /**
     * Every constructor and notifyDataSetChanged(List) replace this reference, so the empty
     * initial list is only a default.
     */
    private List<Contact> contactList = new ArrayList<Contact>();
    private Context mContext;

    /**
     * When true, each row shows the check box at addressitem_iv_change; only the two boolean
     * constructors can set it.
     */
    private boolean isShowSelectBox = false;
    /**
     * User ids shown as already present: their rows get the grey background and an unchecked box
     * whatever their isSelect flag says. Null or empty means no row is greyed.
     */
    private ArrayList<String> groupMemberUserIds;
    /**
     * Height given to the spacer above the first row; 0, the value left by every constructor
     * except the first, keeps the spacer hidden.
     */
    private int heightBlank = 0;
    /**
     * Avatar options shared by all rows: user_logo for an empty URI or a failed load, memory and
     * disk caching, RGB_565 bitmaps and rounded corners with radius 999.
     */
    private DisplayImageOptions options;
    /**
     * Marker drawn right of the name when a contact's isBuy is "1"; its bounds are set at
     * construction because setCompoundDrawables draws a drawable using its existing bounds.
     */
    private Drawable drawable;


    /**
     * Variant with a spacer of the given height above row 0 and no check boxes.
     */
    public AdapterDoctorContact(Context mContext, List<Contact> contactList, int heightBlank) {
        this.mContext = mContext;
        this.contactList = contactList;
        this.heightBlank = heightBlank;
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.user_logo)
        .showImageOnFail(R.drawable.user_logo)
        .cacheInMemory(true).cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new RoundedBitmapDisplayer(999))
        .build();

        drawable = mContext.getResources().getDrawable(R.drawable.my_doctor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    /**
     * Plain list: no spacer and no check boxes.
     */
    public AdapterDoctorContact(Context mContext, List<Contact> contactList) {
        this.mContext = mContext;
        this.contactList = contactList;

        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.user_logo)
        .showImageOnFail(R.drawable.user_logo)
        .cacheInMemory(true).cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new RoundedBitmapDisplayer(999))
        .build();

        drawable = mContext.getResources().getDrawable(R.drawable.my_doctor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    /**
     * Selection list without a member list, so no row is greyed out.
     */
    public AdapterDoctorContact(Context mContext, List<Contact> contactList, boolean isShowSelectBox) {
        this.mContext = mContext;
        this.contactList = contactList;
        this.isShowSelectBox = isShowSelectBox;
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.user_logo)
        .showImageOnFail(R.drawable.user_logo)
        .cacheInMemory(true).cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new RoundedBitmapDisplayer(999))
        .build();

        drawable = mContext.getResources().getDrawable(R.drawable.my_doctor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    /**
     * Selection list in which contacts whose user id appears in groupMemberUserIds are shown as
     * already present.
     */
    public AdapterDoctorContact(Context mContext, List<Contact> contactList, boolean isShowSelectBox, ArrayList<String> groupMemberUserIds) {
        this.mContext = mContext;
        this.contactList = contactList;
        this.isShowSelectBox = isShowSelectBox;
        this.groupMemberUserIds = groupMemberUserIds;

        // Same avatar options as the other constructors.
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.user_logo)
        .showImageOnFail(R.drawable.user_logo)
        .cacheInMemory(true).cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new RoundedBitmapDisplayer(999))
        .build();

        drawable = mContext.getResources().getDrawable(R.drawable.my_doctor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    /**
     * Swaps in the new list by reference, then redraws; getCount reads it right away, so it must
     * not be null.
     */
    public void notifyDataSetChanged(List<Contact> contactList) {
        this.contactList = contactList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Fields are read up front from the contact at this position; realName takes the remark
        // and falls back to the user name when the remark is empty.
        final String userId = contactList.get(position).getUserId();
        String realName = contactList.get(position).getRemark();
        if(TextUtils.isEmpty(realName)) {
            realName = contactList.get(position).getUserName();
        }

        String age = contactList.get(position).getAge();
        String hospital = contactList.get(position).getHospital();
        String userType = contactList.get(position).getUserType();
        String price = contactList.get(position).getPrice();

        ViewHolder viewHolder;

        // Inflate and look up views only for a fresh row; a recycled row brings its holder back
        // through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.address_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.addressitem_layout = (LinearLayout) convertView.findViewById(R.id.addressitem_layout);
            viewHolder.addressitem_blank = (TextView) convertView.findViewById(R.id.addressitem_blank);
            viewHolder.tvCatalog = (TextView) convertView.findViewById(R.id.addressitem_catalog);
            viewHolder.addressitem_iv_change = (ImageView) convertView.findViewById(R.id.addressitem_iv_change);

            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.addressitem_avatar_iv);
            viewHolder.realName = (TextView) convertView.findViewById(R.id.addressitem_realname);
            viewHolder.address = (TextView) convertView.findViewById(R.id.addressitem_address);
            viewHolder.age = (TextView) convertView.findViewById(R.id.addressitem_age);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only row 0 gets the spacer, and only when heightBlank is nonzero; other rows set GONE
        // explicitly because a recycled view may still be VISIBLE from an earlier row 0. The cast
        // requires the spacer's parent in the layout to be a LinearLayout.
        if(position == 0 && heightBlank != 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.addressitem_blank.getLayoutParams();
            layoutParams.height = heightBlank;
            viewHolder.addressitem_blank.setLayoutParams(layoutParams);
            viewHolder.addressitem_blank.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addressitem_blank.setVisibility(View.GONE);
        }

        // catalog stays null when the name is empty or its converted spelling is empty, and then
        // the header is hidden.
        String catalog = null;
        if(!TextUtils.isEmpty(realName)) {
            catalog = PingYinUtil.converterToFirstSpell(realName);
            if (!TextUtils.isEmpty(catalog)) {
                catalog = catalog.substring(0, 1);
            }
        }

        if(!TextUtils.isEmpty(catalog)) {
            if (position == 0) {
                viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                viewHolder.tvCatalog.setText(catalog);
            } else {
                // The previous row's letter is found the same way, remark else user name, so with
                // initials A, A, B headers show at rows 0 and 2 only.
                String lastCatalog = contactList.get(position - 1).getRemark();
                if(TextUtils.isEmpty(lastCatalog)) {
                    lastCatalog = contactList.get(position - 1).getUserName();
                }
                lastCatalog = PingYinUtil.converterToFirstSpell(lastCatalog);
                if (!TextUtils.isEmpty(lastCatalog)) {
                    lastCatalog = lastCatalog.substring(0, 1);
                }

                // Compared ignoring case, so "a" after "A" does not start a new header; a null
                // lastCatalog never matches and so shows the header.
                if (catalog.equalsIgnoreCase(lastCatalog)) {
                    viewHolder.tvCatalog.setVisibility(View.GONE);
                } else {
                    viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                    viewHolder.tvCatalog.setText(catalog);

                }
            }
        } else {
            viewHolder.tvCatalog.setVisibility(View.GONE);
        }

        if(isShowSelectBox) {
            // isExist turns true when userId equals any entry in groupMemberUserIds; later entries
            // cannot reset it.
            boolean isExist = false;
            if(null != groupMemberUserIds && groupMemberUserIds.size() > 0) {
                for (int i = 0; i < groupMemberUserIds.size(); i++) {
                    if (userId.equals(groupMemberUserIds.get(i))) {
                        isExist = true;
                    }
                }
            }
            viewHolder.addressitem_iv_change.setVisibility(View.VISIBLE);

            // Each branch sets both the icon and the background, so a recycled row never keeps the
            // previous contact's selection look.
            if(isExist) {
                viewHolder.addressitem_iv_change.setImageResource(R.drawable.payment_checkbox_off);
                viewHolder.addressitem_layout.setBackgroundResource(R.drawable.shape_gray);
            } else {
                viewHolder.addressitem_layout.setBackgroundResource(R.drawable.selector_line_bg_3);
                if(contactList.get(position).getIsSelect()) {
                    viewHolder.addressitem_iv_change.setImageResource(R.drawable.payment_checkbox_on);
                } else {
                    viewHolder.addressitem_iv_change.setImageResource(R.drawable.payment_checkbox_off);
                }
            }

        } else {
            viewHolder.addressitem_iv_change.setVisibility(View.GONE);
        }

        // isBuy and userId are also copied onto the holder, so code holding a row view can read
        // them from its tag without the list.
        String isBuy = contactList.get(position).getIsBuy();
        viewHolder.isBuy = isBuy;
        if("1".equals(isBuy)) {
            viewHolder.realName.setCompoundDrawables(null, null, drawable, null);
        } else {
            viewHolder.realName.setCompoundDrawables(null, null, null, null);
        }

        viewHolder.userId = userId;

        viewHolder.realName.setText(realName);
        // Shows the hospital when present, otherwise the age plus the 岁 suffix, e.g. an empty
        // hospital and age "30" give "30岁".
        viewHolder.age.setText(StringUtil.isNotEmpty(hospital) ? hospital : age+ "岁");
        // Contacts with userType "1" and a price show the price parsed as HTML; all others show
        // the province and city joined by a space, or the city alone when the province is empty.
        if("1".equals(userType) && StringUtil.isNotEmpty(price)) {
            viewHolder.address.setText(Html.fromHtml(price));
        } else {
            String province_title = contactList.get(position).getProvince_title();
            String city_title = contactList.get(position).getCity_title();
            if (!TextUtils.isEmpty(province_title)) {
                city_title = province_title + " " + city_title;
            }
            viewHolder.address.setText(city_title);
        }

        // An empty or failing image URI falls back to user_logo through the options, and the URI
        // is also stored as the avatar view's tag.
        ImageLoader.getInstance().displayImage(contactList.get(position).getImage(), viewHolder.ivAvatar, options);
        viewHolder.ivAvatar.setTag(contactList.get(position).getImage());

        return convertView;
    }

    /**
     * Public and static, so code outside the adapter can cast a row's tag to it and read userId
     * and isBuy.
     */
    public static class ViewHolder {
        public String userId;           // 用户Id
        public TextView age;       // 年龄
        public TextView tvCatalog;        // 目录
        public TextView nick;       // 昵称

        public ImageView ivAvatar;        // 头像
        public TextView realName;           // 用户名
        public TextView address;        // 地址
        public LinearLayout addressitem_layout;
        public TextView addressitem_blank;
        public ImageView addressitem_iv_change;

        public String isBuy;
    }

    /**
     * Scans rows in order and returns the first whose upper-cased letter, as a char, equals
     * section, so callers pass a character code such as 'B', which is 66. The letter uses the same
     * remark-else-user-name rule as getView, and -1 means no row matches.
     */
    @Override
    public int getPositionForSection(int section) {
        //遍历,找到与section的值相等的分组，就找到了对应的组位置
        for (int i = 0; i < contactList.size(); i++) {
            String userName = contactList.get(i).getRemark();
            if(TextUtils.isEmpty(userName)) {
                userName = contactList.get(i).getUserName();
            }
            if(!TextUtils.isEmpty(userName)) {
                String l = PingYinUtil.converterToFirstSpell(userName);
                if (!TextUtils.isEmpty(l)) {
                    l = l.substring(0, 1);
                }

                if(!TextUtils.isEmpty(l)) {
                    char firstChar = l.toUpperCase().charAt(0);
                    if (firstChar == section) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {

        return null;
    }
}
