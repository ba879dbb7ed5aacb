/*
 * Binds a list of doctor contacts to rows of a scrollable list, optionally grouping them under
 * letter headers taken from each name's initials, and opens the doctor's detail screen when a row
 * is tapped. Callers build it with the contact list and flags, may swap the data with setData or
 * toggle the price area with setIsShowPrice, and the list view then calls getView for each visible
 * row. getView reuses row views through a holder kept in each view's tag, so every visibility and
 * text is set again on each bind. The same contactList backs counting, binding, section lookup and
 * click handling, and converterToFirstSpell supplies the initials for both headers and section
 * lookup.
 */
package com.melraro.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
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
import com.melraro.base.activity.ActivitySrtList;
import com.melraro.base.activity.DoctorInfoScreen;
import com.melraro.base.application.Const;
import com.melraro.base.model.Contact;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsActivityStart;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Acts as its own row click listener: each row's view id is set to its position so onClick can
 * find the matching contact.
 */
public class AdapterDoctorListItem extends BaseAdapter implements
        SectionIndexer, View.OnClickListener {

    private List<Contact> contactList = new ArrayList<Contact>();
    private Context mContext;
    /**
     * When true, a catalog header appears whenever the first initial changes from the previous
     * row, which only groups correctly if the list is already ordered by initials.
     */
    private boolean isSort = true;
    /**
     * Marker icon drawn after the office text for contacts whose isBuy is "1"; its bounds are set
     * once in the constructor.
     */
    private Drawable d;
    private UtilsActivityStart utilsActivityStart;
    /**
     * Height in pixels of the spacer above the first row; zero hides the spacer.
     */
    private int heightBlank = 0;
    private DisplayImageOptions options;
    private JSONUtil jsonUtil;
    /**
     * When false, getView hides the price area, the free-clinic badge, the srt button and its red
     * marker.
     */
    private boolean isShowPrice = true;

    public AdapterDoctorListItem(Context mContext, List<Contact> contactList,
                                 boolean isSort) {
        utilsActivityStart = new UtilsActivityStart(mContext);
        jsonUtil = new JSONUtil(mContext);
        this.mContext = mContext;
        this.contactList = contactList;
        this.isSort = isSort;
        // 13dp is converted to pixels for this screen's density; setCompoundDrawables draws a
        // drawable at its own bounds, so the icon needs setBounds to appear at this size.
        int dis = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13,
                mContext.getResources().getDisplayMetrics());
        d = mContext.getResources().getDrawable(R.drawable.my_doctor);
        d.setBounds(0, 0, dis, dis);

        // The user logo stands in while loading, for an empty URI and on failure; images are
        // cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of four for
        // ARGB_8888.
        options = new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.user_logo)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.user_logo)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.user_logo)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                        // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .considerExifParams(true)
                        // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(999))
                        // 构建完成
                .build();
    }

    /**
     * Same setup as the three-argument constructor, plus the spacer height used for the first row.
     */
    public AdapterDoctorListItem(Context mContext, List<Contact> contactList,
                                 boolean isSort, int heightBlank) {
        utilsActivityStart = new UtilsActivityStart(mContext);
        jsonUtil = new JSONUtil(mContext);
        this.mContext = mContext;
        this.contactList = contactList;
        this.isSort = isSort;
        this.heightBlank = heightBlank;

        int dis = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13,
                mContext.getResources().getDisplayMetrics());

        d = mContext.getResources().getDrawable(R.drawable.my_doctor);
        d.setBounds(0, 0, dis, dis);

        options = new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.user_logo)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.user_logo)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.user_logo)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                        // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .considerExifParams(true)
                        // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(999))
                        // 构建完成
                .build();
    }


    /**
     * Keeps the given list by reference and asks the list view to rebind every visible row.
     */
    public void setData(List<Contact> contactList) {
        this.contactList = contactList;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the new flag only shows on rows as they are bound
     * again.
     */
    public void setIsShowPrice(boolean isShowPrice) {
        this.isShowPrice = isShowPrice;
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
        // The position doubles as the item id, so ids change whenever the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        final Contact contact = contactList.get(position);

        final String isBuy = contactList.get(position).getIsBuy();
        final String userId = contactList.get(position).getUserId();
        String realName = contactList.get(position).getUserName();
        contactList.get(position).getProvinceId();
        contactList.get(position).getCityId();
        final String age = contactList.get(position).getAge();
        final String hospital = contactList.get(position).getHospital();
        final String price = contactList.get(position).getPrice();
        final String tel_price = contactList.get(position).getTel_price();
        String is_verified = contactList.get(position).getIs_verified();
        String description = contactList.get(position).getDescription();
        String office = contactList.get(position).getOffice();
        String is_volunteer = contactList.get(position).getIs_volunteer();

        // Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.address_list_item2, null);

            viewHolder = new ViewHolder();

            viewHolder.tvCatalog = (TextView) convertView
                    .findViewById(R.id.addressitem_catalog);
            viewHolder.addressitem_blank = (TextView) convertView
                    .findViewById(R.id.addressitem_blank);
            viewHolder.ivAvatar = (ImageView) convertView
                    .findViewById(R.id.addressitem_avatar_iv);
            viewHolder.realName = (TextView) convertView
                    .findViewById(R.id.addressitem_realname);
            viewHolder.address = (TextView) convertView
                    .findViewById(R.id.addressitem_tv_graphic_num);
            viewHolder.age = (TextView) convertView
                    .findViewById(R.id.addressitem_age);
            viewHolder.addressitem_type = (TextView) convertView
                    .findViewById(R.id.addressitem_type);
            viewHolder.addressitem_goodat = (TextView) convertView
                    .findViewById(R.id.addressitem_goodat);
            viewHolder.addressitem_phone_num = (TextView) convertView
                    .findViewById(R.id.addressitem_phone_num);
            viewHolder.addressitem_certification = (TextView) convertView
                    .findViewById(R.id.addressitem_certification);
            viewHolder.addressitem_iv_free_clinic_2 = (TextView) convertView
                    .findViewById(R.id.addressitem_iv_free_clinic_2);
            viewHolder.addressitem_rl_price = convertView.findViewById(R.id.addressitem_rl_price);
            viewHolder.address_item_srt = convertView.findViewById(R.id.address_item_srt);
            viewHolder.address_item_srt_red = convertView.findViewById(R.id.address_item_srt_red);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (isShowPrice) {
            viewHolder.addressitem_rl_price.setVisibility(View.VISIBLE);
            if (StringUtil.isNotEmpty(description)) {
                viewHolder.addressitem_goodat.setVisibility(View.GONE);
                viewHolder.addressitem_goodat.setText(description);
            } else {
                viewHolder.addressitem_goodat.setVisibility(View.GONE);
            }
            // The free-clinic badge shows only when is_volunteer is exactly "1".
            if (!TextUtils.isEmpty(is_volunteer) && is_volunteer.equals("1")) {
                viewHolder.addressitem_iv_free_clinic_2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.addressitem_iv_free_clinic_2.setVisibility(View.GONE);
            }
        } else {
            viewHolder.addressitem_goodat.setVisibility(View.GONE);
            viewHolder.addressitem_iv_free_clinic_2.setVisibility(View.GONE);
            viewHolder.addressitem_rl_price.setVisibility(View.GONE);

        }

        // The first row gets a blank spacer of the requested height
        if (position == 0) {
            // Every other row hides the spacer explicitly, because a recycled view that was once
            // the first row would otherwise keep it visible.
            if (heightBlank != 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.addressitem_blank.getLayoutParams();
                layoutParams.height = heightBlank;
                viewHolder.addressitem_blank.setLayoutParams(layoutParams);
                viewHolder.addressitem_blank.setVisibility(View.VISIBLE);
            } else {
                viewHolder.addressitem_blank.setVisibility(View.GONE);
            }
        } else {
            viewHolder.addressitem_blank.setVisibility(View.GONE);
        }

        if (isSort) {
            // The header letter is the first character of the name's initials, so "王明" gives "W"
            // and a numeric name gives "#".
            String catalog = converterToFirstSpell(realName).substring(0, 1);

            if (position == 0) {
                viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                viewHolder.tvCatalog.setText(catalog);

            } else {
                // Compares with the previous row's initial, ignoring case; for names "Wang", "Wu",
                // "Zhao" row 0 shows W, row 1 shows no header and row 2 shows Z.
                String lastCatalog = converterToFirstSpell(
                        contactList.get(position - 1).getUserName()).substring(
                        0, 1);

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

        viewHolder.isBuy = isBuy;
        // The "1" check is written so that a null isBuy falls through to the branch that clears
        // the icon.
        if ("1".equals(isBuy)) {
            viewHolder.addressitem_type.setCompoundDrawables(null, null, d,
                    null);
        } else {
            viewHolder.addressitem_type.setCompoundDrawables(null, null, null,
                    null);
        }
        if (!TextUtils.isEmpty(is_verified) && "1".equals(is_verified)) {
            viewHolder.addressitem_certification.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addressitem_certification.setVisibility(View.GONE);
        }
        // Both the office text and the name are set on every bind, overwriting what a recycled row
        // showed before.
        viewHolder.addressitem_type.setText(office);
        viewHolder.userId = userId;
        viewHolder.realName.setText(realName);
        // Shows the hospital when present and otherwise falls back to the age, in the same text
        // view.
        viewHolder.age.setText(StringUtil.isNotEmpty(hospital) ? hospital : age);
        if (StringUtil.isNotEmpty(price)) {
            viewHolder.address.setVisibility(View.VISIBLE);
            // The price is appended to the msg_order string and the whole text is parsed as HTML,
            // so markup in either is rendered; an empty price hides the view instead.
            viewHolder.address.setText(Html.fromHtml(mContext
                    .getText(R.string.msg_order) + price));
        } else {
            viewHolder.address.setVisibility(View.GONE);
        }

        if (StringUtil.isNotEmpty(tel_price)) {
            viewHolder.addressitem_phone_num.setVisibility(View.VISIBLE);
            viewHolder.addressitem_phone_num.setText(Html.fromHtml(mContext
                    .getText(R.string.phone) + tel_price));
        } else {
            viewHolder.addressitem_phone_num.setVisibility(View.GONE);
        }

        // The shared ImageLoader loads the avatar asynchronously into this holder's image view,
        // showing the configured placeholder meanwhile.
        ImageLoader.getInstance().displayImage(
                contactList.get(position).getImage(), viewHolder.ivAvatar,
                options);

        convertView.setClickable(true);
        // The root view's id is overwritten with the position so the shared onClick can map the
        // tapped view back to its contact.
        convertView.setId(position);
        convertView.setOnClickListener(this);

        // The "userIds" list is fetched on every bind; the red marker shows only when prices are
        // shown, the list is non-empty, the row has a userId and the list contains that id.
        Map<String, ArrayList<String>> map = jsonUtil.JSONToSurveyExist();
        final ArrayList<String> userIdsList = map.get("userIds");

        if (isShowPrice && userIdsList != null && userIdsList.size() != 0 && !TextUtils.isEmpty(userId)) {
            if (userIdsList.contains(userId)) {
                viewHolder.address_item_srt_red.setVisibility(View.VISIBLE);
            } else {
                viewHolder.address_item_srt_red.setVisibility(View.GONE);
            }
        } else {
            viewHolder.address_item_srt_red.setVisibility(View.GONE);
        }
        // A new listener per bind captures this row's contact, so a recycled view always opens the
        // srt list for the user currently bound to it.
        viewHolder.address_item_srt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivitySrtList.class);
                intent.putExtra("userId", contact.getUserId());
                utilsActivityStart.startActivity(intent);
            }
        });

        if (isShowPrice) {
            viewHolder.address_item_srt.setVisibility(View.VISIBLE);
        } else {
            viewHolder.address_item_srt.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the view references found once per inflated row, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tvCatalog;
        TextView addressitem_blank;
        ImageView ivAvatar;
        TextView realName;
        TextView age;
        TextView nick;
        TextView address;
        TextView addressitem_type;
        TextView addressitem_goodat;
        TextView addressitem_phone_num;
        TextView addressitem_certification;
        ImageView addressitem_iv_free_clinic;
        TextView addressitem_iv_free_clinic_2;
        String userId;
        String isBuy;
        private View addressitem_rl_price;
        private View address_item_srt;
        private View address_item_srt_red;

    }

    /**
     * Scans from the top and returns the first row whose upper-cased initial equals the section's
     * char code, or -1 when none matches; section 'W' (87) returns the first name whose initials
     * start with W.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < contactList.size(); i++) {
            String l = converterToFirstSpell(contactList.get(i).getUserName())
                    .substring(0, 1);
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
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

    // Builds the upper-case initials of a name, using pinyin for non-ASCII characters
    public static String converterToFirstSpell(String chines) {
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            // Characters above code 128 become the first letter of their first pinyin reading,
            // upper-case and without tone; any exception in that lookup is swallowed, so that
            // character adds nothing to the result.
            if (nameChar[i] > 128) {
                try {
                    pinyinName += PinyinHelper.toHanyuPinyinStringArray(
                            nameChar[i], defaultFormat)[0].charAt(0);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            } else {
                // Characters up to 128 are kept as they are and only upper-cased at the end, so
                // "li" gives "LI".
                pinyinName += nameChar[i];
            }
        }
        // When StringUtil.isNumber accepts the initials, "#" is returned so such names share one
        // header.
        return StringUtil.isNumber(pinyinName) ? "#" : pinyinName.toUpperCase();
    }

    @Override
    public void onClick(View v) {

        // The view id carries the row position set in getView.
        int position = v.getId();

        Intent intent = new Intent(mContext, DoctorInfoScreen.class);
        // Both the user id and the doctor id go to the detail screen, under "doctorId" and
        // "doctor_id" respectively.
        intent.putExtra("doctorId", contactList.get(position).getUserId());
        intent.putExtra("MyDoctorList", "MyDoctorList");
        intent.putExtra("doctor_id", contactList.get(position).getDoctorId());
        Log.e("DoctorInfoScreen", "##-->>doctorId：" + contactList.get(position).getDoctorId());
        utilsActivityStart.startActivity(intent);
        // mContext is cast to Activity to apply the transition, so the adapter must be built with
        // an Activity context for row clicks to work.
        Const.overridePendingTransition((Activity) mContext);

    }

}
