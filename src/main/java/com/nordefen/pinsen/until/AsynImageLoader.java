/*
 * Each call starts its own thread, which looks in a shared cache, downloads on a miss, and posts a
 * message with what 0 and the bitmap to the handler's thread. Only the list variant with flag true
 * reads or fills the cache, keyed by url. The list variant also tags the message with url plus
 * position, so "a.png" at position 3 gives "a.png3".
 */
package com.nordefen.pinsen.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载图片，结果以Message发给Handler（obj为Bitmap，失败为null）
 */
public class AsynImageLoader {
	/**
	 * sizeOf is not overridden, so the LruCache counts entries: it holds up to 64 bitmaps whatever
	 * their size in bytes.
	 */
	private static final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(64);

	/** 加载图片 */
	public static void loadBitmap(Context context, String url, Handler handler) {
		load(url, false, null, handler);
	}

	/** 加载列表图片，消息的"name"为url+position（即ImageView的tag），flag为true时缓存 */
	public static void loadBitmap(Context context, String url, boolean flag, int position,
			Handler handler) {
		load(url, flag, url + position, handler);
	}

	private static void load(final String url, final boolean flag, final String name,
			final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = flag && url != null ? mCache.get(url) : null;
				if (bitmap == null) {
					bitmap = download(url);
					if (flag && bitmap != null) {
						mCache.put(url, bitmap);
					}
				}
				Message msg = Message.obtain(handler, 0, bitmap);
				if (name != null) {
					msg.getData().putString("name", name);
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private static Bitmap download(String url) {
		// A null or empty url gives a null bitmap without any request.
		if (Until.StrIsNull(url)) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data that is not an image, so a null result also
			// covers that case.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
