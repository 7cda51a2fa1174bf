/*
 * Loads an image by URL through a chain of calls: with() binds a Context, load() and placeholder()
 * set the URL and an optional resource, and into() or download() start the work. Both end in
 * fetchThenShow. It names a cache file under the app cache directory from the URL and downloads
 * the file through a temporary .part file only when it is missing. When a view was given, it
 * decodes the file and posts the bitmap to the main thread, while download() only fills the cache
 * for later use.
 */
package com.daldara.game.common.volley.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.daldara.game.common.VolleySingleton;
import com.daldara.game.common.util.Md5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载：先显示占位图，再显示下载的图片；download() 只下载存入缓存，供下次启动使用
 */
public class ImageHelper {

    private final Context mContext;

    private String mUrl;

    /**
     * Zero means no placeholder; into() sets the view's image only when this is non-zero.
     */
    private int mPlaceholder;

    private ImageHelper(Context context) {
        mContext = context;
    }

    public static ImageHelper with(Context context) {
        return new ImageHelper(context);
    }

    public ImageHelper load(String url) {
        mUrl = url;
        return this;
    }

    public ImageHelper placeholder(int resId) {
        mPlaceholder = resId;
        return this;
    }

    public void into(ImageView imageView) {
        if (mPlaceholder != 0) {
            imageView.setImageResource(mPlaceholder);
        }
        fetchThenShow(imageView);
    }

    public void download() {
        fetchThenShow(null);
    }

    /**
     * 后台取图（已缓存则不再下载），有 ImageView 时再在主线程显示
     */
    private void fetchThenShow(final ImageView imageView) {
        // A null or empty URL stops here, so into() leaves just the placeholder shown and
        // download() does nothing.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        final File file = cacheFile();
        // The work is handed to the shared request queue's execute, so run() does not run inside
        // this call.
        VolleySingleton.getInstance().getRequestQueue().execute(new Runnable() {
            @Override
            public void run() {
                // Reads as (file missing and fetch failed) or no view; an existing file skips the
                // download, and download() returns right after fetching without decoding.
                if (!file.exists() && !fetch(file) || imageView == null) {
                    return;
                }
                final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    // The decoded bitmap must reach the ImageView on the main thread, so it is
                    // posted to the main looper; a file that fails to decode shows nothing.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    private File cacheFile() {
        File dir = new File(mContext.getCacheDir(), "br_images");
        dir.mkdirs();
        // The file name is what Md5.MD5 returns for the URL, so the same URL always maps to the
        // same cache file.
        return new File(dir, Md5.MD5(mUrl));
    }

    private boolean fetch(File file) {
        // Writing into a sibling .part file and renaming only at the end keeps a half-written
        // download from passing the file.exists() check.
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            // Any status other than 200 counts as failure and writes no file.
            if (connection.getResponseCode() != 200) {
                connection.disconnect();
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            connection.disconnect();
            // Success depends on the rename; until it succeeds the cache file does not exist.
            return part.renameTo(file);
        } catch (IOException e) {
            Log.e("ImageHelper", "download failed: " + mUrl, e);
            // Removes any partial file so the next call downloads from scratch.
            part.delete();
            return false;
        }
    }
}
