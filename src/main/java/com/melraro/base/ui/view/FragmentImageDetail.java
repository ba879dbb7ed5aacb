/*
 * Shows one image full-size with pinch-zoom. newInstance stores the URL in the fragment arguments,
 * and onCreate reads it back and builds the load options. onCreateView inflates the layout and
 * attaches a PhotoViewAttacher to the image view, and onActivityCreated starts the asynchronous
 * load. A progress bar is shown when loading starts and hidden on failure or success; on success
 * the attacher is refreshed so zooming matches the new bitmap. Loading must start after
 * onCreateView, since it needs mImageView, progressBar and mAttacher to exist.
 */
package com.melraro.base.ui.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melnevex.basemodule.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melraro.base.utils.LogUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FragmentImageDetail extends Fragment {
    private static final String TAG = "FragmentImageDetail";
    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher mAttacher;
    private DisplayImageOptions options;

    /**
     * The URL travels in the arguments Bundle under the key "url", so it survives the system
     * recreating the fragment; onCreate reads the same key.
     */
    public static FragmentImageDetail newInstance(String imageUrl) {
        final FragmentImageDetail f = new FragmentImageDetail();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.v(TAG, "##-->>onCreate();");
        super.onCreate(savedInstanceState);
        // Without arguments the URL stays null, and the loader then shows the ic_empty drawable
        // configured for empty URIs.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        // Images are cached on disk only, decoded to exactly the view's size in RGB_565, rotated
        // per EXIF data and faded in over 300 ms. The view is cleared before each load.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.v(TAG, "##-->>onCreateView();");
        View v = inflater.inflate(com.melraro.patients.picc.R.layout.fragment_image_detail, container, false);
        progressBar = (ProgressBar) v.findViewById(com.melraro.patients.picc.R.id.loading);
        mImageView = (ImageView) v.findViewById(com.melraro.patients.picc.R.id.fragment_image_detail_iv);
        // The attacher wraps the ImageView to add zoom and pan gestures. It has to be updated
        // after a new drawable is set, as onLoadingComplete does.
        mAttacher = new PhotoViewAttacher(mImageView);

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.v(TAG, "##-->>onActivityCreated();");
        super.onActivityCreated(savedInstanceState);
        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                // Stays 0 if the failure type matches none of the cases below.
                int resid = 0;
                switch (failReason.getType()) {
                    case IO_ERROR:
                        resid = com.melraro.patients.picc.R.string.IO_ERROR;
                        break;
                    case DECODING_ERROR:
                        resid = com.melraro.patients.picc.R.string.DECODING_ERROR;
                        break;
                    case NETWORK_DENIED:
                        resid = com.melraro.patients.picc.R.string.NETWORK_DENIED;
                        break;
                    case OUT_OF_MEMORY:
                        resid = com.melraro.patients.picc.R.string.OUT_OF_MEMORY;
                        break;
                    case UNKNOWN:
                        resid = com.melraro.patients.picc.R.string.UNKNOWN;
                        break;
                }

                // Any exception from making or showing the toast is swallowed, such as when
                // getActivity() returns null after the fragment is detached. This way the progress
                // bar below is still hidden.
                try {
                    Toast.makeText(getActivity(), resid, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                progressBar.setVisibility(View.GONE);
                // Recomputes the attacher's scaling for the newly loaded bitmap so its zoom bounds
                // match the image now displayed.
                mAttacher.update();
            }
        });

    }


    @Override
    public void onStop() {
        super.onStop();
        LogUtil.v(TAG, "##-->>onStop();");

    }

    @Override
    public void onDestroy() {
        LogUtil.v(TAG, "##-->>onDestroy();");
        super.onDestroy();

    }

}
