/*
 * Holds the four views of one image list item for a RecyclerView adapter: the image, a delete
 * icon, an error icon and an upload progress bar. The caller passes the view ids, so any layout
 * with views of these types works, and each view is looked up once per holder.
 */
package com.melraro.base.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ViewHolderImage extends RecyclerView.ViewHolder {

    private ImageView adapter_case_image_iv;
    private ImageView adapter_case_image_iv_delete;
    private ImageView adapter_case_image_iv_error;
    private ProgressBar adapter_case_image_pb_upload;

    /**
     * Each id must name a view of the matching type inside itemView; an id that is not found
     * leaves that field null, and a view of the wrong type fails the cast here.
     */
    public ViewHolderImage(View itemView, int adapter_case_image_iv, int adapter_case_image_iv_delete, int adapter_case_image_iv_error, int adapter_case_image_pb_upload) {
        super(itemView);
        this.adapter_case_image_iv = (ImageView) itemView.findViewById(adapter_case_image_iv);
        this.adapter_case_image_iv_delete = (ImageView) itemView.findViewById(adapter_case_image_iv_delete);
        this.adapter_case_image_iv_error = (ImageView) itemView.findViewById(adapter_case_image_iv_error);
        this.adapter_case_image_pb_upload = (ProgressBar) itemView.findViewById(adapter_case_image_pb_upload);

    }

    public ImageView getAdapter_case_image_iv() {
        return adapter_case_image_iv;
    }

    public ImageView getAdapter_case_image_iv_delete() {
        return adapter_case_image_iv_delete;
    }

    public ImageView getAdapter_case_image_iv_error() {
        return adapter_case_image_iv_error;
    }

    public ProgressBar getAdapter_case_image_pb_upload() {
        return adapter_case_image_pb_upload;
    }
}
