/*
 * Shows doctor search results with the search text highlighted in each name, and when a list of
 * existing group member ids is given, adds a per-row checkbox for choosing doctors. Members
 * already in the group are drawn on a grey background with an unchecked box, while other rows show
 * checked or unchecked from each Doctor's isSelect flag. setData swaps in new results and the
 * search text together and rebinds every visible row.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melraro.base.model.Doctor;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterDoctorSearch  extends BaseAdapter{


    private Context context;

    private List<Doctor> doctorList;
    private String searchEditText;
    private DisplayImageOptions options;
    /**
     * Must not be null; an empty list turns the checkbox mode off entirely.
     */
    private ArrayList<String> groupMemberUserIds ;

    public AdapterDoctorSearch(Context context, List<Doctor> doctorList, ArrayList<String> groupMemberUserIds, String searchEditText) {
        this.context = context;
        this.doctorList = doctorList;
        this.groupMemberUserIds = groupMemberUserIds;
        this.searchEditText = searchEditText;

        // No loading placeholder is set here, only the empty-URI and failure images.
        options = new DisplayImageOptions.Builder()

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
                .displayer(
                        new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(999))
                        // 构建完成
                .build();

    }
    public void setData(List<Doctor> doctorList, String searchEditText) {
        this.doctorList = doctorList;
        this.searchEditText = searchEditText;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return doctorList.size();
    }
    @Override
    public Object getItem(int position) {
        return doctorList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.doctor_item, null);
            viewHolder = new ViewHolder();
            viewHolder.layout_myexam_item = (RelativeLayout) convertView.findViewById(R.id.layout_myexam_item);
            // The checkbox view is looked up only when the member list is non-empty at inflation,
            // and binding reads it under the same test, so the list must not change from empty to
            // non-empty while rows inflated without it are still being reused.
            if (groupMemberUserIds.size() != 0) {
                viewHolder.adapter_find_doctor_iv_change = (ImageView) convertView.findViewById(R.id.adapter_find_doctor_iv_change);
            }
            viewHolder.imgImageView = (ImageView) convertView.findViewById(R.id.doctor_img);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.doctor_name);
            viewHolder.hospitalTextView = (TextView) convertView.findViewById(R.id.doctor_hospital);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Doctor doctor = doctorList.get(position);
        if (groupMemberUserIds.size() != 0) {
            viewHolder.adapter_find_doctor_iv_change.setVisibility(View.VISIBLE);

            boolean isExist = false;
            // Marks the doctor as existing when its doctorId equals any member id; equals is
            // called on the doctor's id, so each Doctor needs a non-null id in this mode.
            for (int i = 0; i < groupMemberUserIds.size(); i++) {
                if (doctor.getDoctorId().equals(groupMemberUserIds.get(i))) {
                    isExist = true;
                }
            }

            // Existing group members are shown greyed out with an unchecked box
            if (isExist) {
                viewHolder.adapter_find_doctor_iv_change.setImageResource(R.drawable.checkbox);
                // Grey for members, the item selector otherwise; both branches set the background
                // so a recycled row never keeps the other state.
                viewHolder.layout_myexam_item.setBackgroundResource(R.drawable.shape_gray);
            } else {
                viewHolder.layout_myexam_item.setBackgroundResource(R.drawable.item_selector);
                if (doctor.isSelect()) {
                    viewHolder.adapter_find_doctor_iv_change.setImageResource(R.drawable.checkbox_checked);
                } else {
                    viewHolder.adapter_find_doctor_iv_change.setImageResource(R.drawable.checkbox);
                }
            }
        }
        String userName = "";
        // Highlight the search text inside the name
        if (!TextUtils.isEmpty(searchEditText)) {
            // String.replace is case-sensitive and wraps every occurrence, so the name "Wang"
            // searched with "an" becomes W<font color='#F37800'>an</font>g, which Html.fromHtml
            // renders in orange.
            userName =  doctor.getUserName().replace(searchEditText, "<font color='#F37800'>" + searchEditText + "</font>");
        }else {
            userName = doctor.getUserName();
        }
        // An empty name clears the text so a recycled row does not keep the previous doctor's
        // name.
        if(TextUtils.isEmpty(userName)){
            viewHolder.nameTextView.setText("");
        }else{
            viewHolder.nameTextView.setText(Html.fromHtml(userName));
        }

        viewHolder.hospitalTextView.setText(doctor.getHospital());
        ImageLoader.getInstance().displayImage(
                doctor.getImage(), viewHolder.imgImageView,
                options);

        return convertView;
    }

    /**
     * Holds the views found once per inflated row; the checkbox view stays null when the row was
     * inflated with no group members.
     */
    private class ViewHolder {

        ImageView imgImageView;
        TextView nameTextView,hospitalTextView;
        RelativeLayout layout_myexam_item;
        ImageView adapter_find_doctor_iv_change;
    }
}
