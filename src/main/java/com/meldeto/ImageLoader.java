package com.meldeto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lorvinia.videobox.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads list thumbnails off the UI thread. Fetched images go into one memory cache shared by
 * every loader, so a url is fetched once while it stays cached. A view shows no_image until its
 * image arrives, and for a null or failed url.
 */
public class ImageLoader {

	/**
	 * Shared by all loaders, sized to an eighth of the heap.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	/**
	 * The url each view was last asked to show. Rows are recycled, so a finished fetch is only
	 * set on a view that still wants that url.
	 */
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private static final ExecutorService executorService = Executors.newFixedThreadPool(4,
			new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "ImageLoader");
					t.setDaemon(true);
					return t;
				}
			});

	private final Handler handler;

	public ImageLoader(Context context) {
		handler = new Handler(Looper.getMainLooper());
	}

	public void DisplayImage(String url, ImageView imageView) {
		if (imageView == null)
			return;
		imageViews.put(imageView, url);
		if (url == null) {
			imageView.setImageResource(R.drawable.no_image);
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.no_image);
		executorService.submit(new PhotoLoader(url, imageView));
	}

	private boolean stillWanted(String url, ImageView imageView) {
		return url.equals(imageViews.get(imageView));
	}

	/**
	 * Fetches over HTTP. Any failure gives null.
	 */
	private static Bitmap getBitmap(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Throwable e) {
			return null;
		}
	}

	class PhotoLoader implements Runnable {
		String url;
		ImageView imageView;

		PhotoLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		public void run() {
			if (!stillWanted(url, imageView))
				return;
			Bitmap bitmap = memoryCache.get(url);
			if (bitmap == null) {
				bitmap = getBitmap(url);
				if (bitmap != null)
					memoryCache.put(url, bitmap);
			}
			final Bitmap result = bitmap;
			handler.post(new Runnable() {
				public void run() {
					if (!stillWanted(url, imageView))
						return;
					if (result != null)
						imageView.setImageBitmap(result);
					else
						imageView.setImageResource(R.drawable.no_image);
				}
			});
		}
	}
}
