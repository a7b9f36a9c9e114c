// Stand-in for an obfuscated outside image cache/loader on top of Volley: one RequestQueue and ImageLoader per app,
// an in-memory LruCache of bitmaps, and a file cache of downloaded URLs under the app's cache folder.
package com.android.volley.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class u1427u2071 {
	private static final String TAG = "u1427u2071";
	private static u1427u2071 instance;

	private final Context context;
	private final File fileDir;
	private final LruCache<String, Bitmap> memoryCache;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	// The pending load of each view, cancelled when the view is given another URL.
	private final Map<ImageView, ImageLoader.ImageContainer> pending = new HashMap<>();

	/** Bitmap load result. */
	public interface u2c6u2ce_2 {
		void ˆˎ(Bitmap bitmap);

		void ˆˎ(Throwable error);
	}

	/** File download result: the download time in ms, or the error. */
	public interface u2bbu2d1_2 {
		void ˆˎ(long costMs);

		void ˆˎ(Throwable error);
	}

	private u1427u2071(Context context) {
		this.context = context.getApplicationContext();
		this.fileDir = new File(this.context.getCacheDir(), "volley_files");
		// An eighth of the heap, counted in bytes.
		this.memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static synchronized u1427u2071 ˆˎ(Context context) {
		if (instance == null) {
			instance = new u1427u2071(context);
		}
		return instance;
	}

	public synchronized RequestQueue ʻˑ() {
		if (requestQueue == null) {
			// Built here rather than by Volley.newRequestQueue, whose pre-Gingerbread branch needs Apache HttpClient.
			requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
					new BasicNetwork(new HurlStack()));
			requestQueue.start();
		}
		return requestQueue;
	}

	private synchronized ImageLoader imageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(ʻˑ(), new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return memoryCache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					memoryCache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}

	/** Drops the in-memory bitmaps. */
	public void ʾˆ() {
		memoryCache.evictAll();
	}

	/** Loads url into view (main thread); an earlier load for the same view is cancelled. */
	public void ˆˎ(final ImageView view, String url) {
		ImageLoader.ImageContainer old = pending.remove(view);
		if (old != null) {
			old.cancelRequest();
		}
		view.setImageDrawable(null);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		ImageLoader.ImageContainer container = imageLoader().get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					pending.remove(view);
					view.setImageBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				pending.remove(view);
				Log.w(TAG, "image load failed", error);
			}
		});
		if (container.getBitmap() == null) {
			pending.put(view, container);
		}
	}

	/** Loads the bitmap at uri (main thread): http(s) through Volley, other schemes (content:, file:) from the resolver. */
	public void ˆˎ(String uri, final u2c6u2ce_2 callback) {
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			imageLoader().get(uri, new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					if (response.getBitmap() != null) {
						callback.ˆˎ(response.getBitmap());
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					callback.ˆˎ(error);
				}
			});
			return;
		}
		Bitmap bitmap = memoryCache.get(uri);
		if (bitmap == null) {
			try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException | SecurityException e) {
				callback.ˆˎ(e);
				return;
			}
			if (bitmap == null) {
				callback.ˆˎ(new IOException("not an image: " + uri));
				return;
			}
			memoryCache.put(uri, bitmap);
		}
		callback.ˆˎ(bitmap);
	}

	/** The cache file of url; it exists only once ˆˎ(url, maxAgeMs, callback) has downloaded it. */
	public File ˆˎ(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(fileDir, String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Downloads url into its cache file unless a file younger than maxAgeMs is already there (then the cost is 0). */
	public void ˆˎ(String url, long maxAgeMs, final u2bbu2d1_2 callback) {
		final File file = ˆˎ(url);
		if (file.exists() && System.currentTimeMillis() - file.lastModified() <= maxAgeMs) {
			callback.ˆˎ(0L);
			return;
		}
		final long start = System.currentTimeMillis();
		Request<Long> request = new Request<Long>(Request.Method.GET, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.ˆˎ(error);
			}
		}) {
			@Override
			protected Response<Long> parseNetworkResponse(NetworkResponse response) {
				// Written to a temporary file first, so a half-written file never looks cached.
				File tmp = new File(file.getPath() + ".tmp");
				fileDir.mkdirs();
				try (FileOutputStream out = new FileOutputStream(tmp)) {
					out.write(response.data);
				} catch (IOException e) {
					tmp.delete();
					return Response.error(new VolleyError(e));
				}
				if (!tmp.renameTo(file)) {
					tmp.delete();
					return Response.error(new VolleyError("cannot write " + file));
				}
				return Response.success(System.currentTimeMillis() - start, null);
			}

			@Override
			protected void deliverResponse(Long costMs) {
				callback.ˆˎ(costMs);
			}
		};
		request.setShouldCache(false);
		ʻˑ().add(request);
	}
}
