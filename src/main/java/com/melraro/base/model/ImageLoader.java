package com.melraro.base.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local pictures (file paths) into ImageViews for the picture picker grid. Pictures are
 * decoded on a fixed pool of threads, scaled down to about the size of their view, and kept in a
 * memory cache. Pending loads wait in a queue taken in the order the Type says: FIFO loads them
 * in request order, LIFO loads the latest request first (the cells just scrolled into view).
 * Each view is tagged with the path it should show, so a recycled view never gets an older
 * picture.
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader mInstance;

    private final LruCache<String, Bitmap> mLruCache;
    private final ExecutorService mThreadPool;
    private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
    private final Type mType;
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        mType = type == null ? Type.LIFO : type;
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // An eighth of the heap for decoded pictures, counted in bytes.
        mLruCache = new LruCache<String, Bitmap>(maxMemory / 8) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        mThreadPool = Executors.newFixedThreadPool(threadCount > 0 ? threadCount : 1);
    }

    /**
     * The first call creates the loader with its thread count and queue order; later calls return
     * the same loader whatever they pass.
     */
    public static ImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader(threadCount, type);
                }
            }
        }
        return mInstance;
    }

    /**
     * Shows the picture at path in imageView: at once when it is cached, otherwise after it has
     * been decoded in the background.
     */
    public void loadImage(final String path, final ImageView imageView) {
        imageView.setTag(path);
        Bitmap bm = getBitmapFromLruCache(path);
        if (bm != null) {
            imageView.setImageBitmap(bm);
            return;
        }
        imageView.setImageDrawable(null);
        addTask(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getBitmapFromLruCache(path);
                if (bitmap == null) {
                    int[] size = getImageViewSize(imageView);
                    bitmap = decodeSampledBitmapFromPath(path, size[0], size[1]);
                    if (bitmap != null) {
                        addBitmapToLruCache(path, bitmap);
                    }
                }
                final Bitmap result = bitmap;
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Queues the task and hands one pool run to it; which queued task that run takes is decided
     * only when it starts, so LIFO favours the newest request.
     */
    private void addTask(Runnable runnable) {
        synchronized (mTasks) {
            mTasks.add(runnable);
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable task = getTask();
                if (task != null) {
                    task.run();
                }
            }
        });
    }

    private Runnable getTask() {
        synchronized (mTasks) {
            if (mTasks.isEmpty()) {
                return null;
            }
            return mType == Type.FIFO ? mTasks.removeFirst() : mTasks.removeLast();
        }
    }

    private Bitmap getBitmapFromLruCache(String key) {
        return key == null ? null : mLruCache.get(key);
    }

    private void addBitmapToLruCache(String key, Bitmap bitmap) {
        if (key != null && getBitmapFromLruCache(key) == null) {
            mLruCache.put(key, bitmap);
        }
    }

    /**
     * The size the view will show the picture at: its measured size, else its layout size, else
     * its maximum size, else the screen size.
     */
    private int[] getImageViewSize(ImageView imageView) {
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        int width = imageView.getWidth();
        if (width <= 0 && params != null) {
            width = params.width;
        }
        if (width <= 0) {
            width = imageView.getMaxWidth();
        }
        if (width <= 0 || width == Integer.MAX_VALUE) {
            width = displayMetrics.widthPixels;
        }

        int height = imageView.getHeight();
        if (height <= 0 && params != null) {
            height = params.height;
        }
        if (height <= 0) {
            height = imageView.getMaxHeight();
        }
        if (height <= 0 || height == Integer.MAX_VALUE) {
            height = displayMetrics.heightPixels;
        }
        return new int[]{width, height};
    }

    /**
     * Decodes the file at a power-of-two scale so that it is not much larger than reqWidth x
     * reqHeight. Returns null when the file can't be decoded.
     */
    private Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            while ((halfWidth / inSampleSize) >= reqWidth && (halfHeight / inSampleSize) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
