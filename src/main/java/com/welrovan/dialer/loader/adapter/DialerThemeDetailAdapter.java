/*
 * Pages through a list of image URLs, showing one full-size ImageView per page. Views are kept in
 * imageViews and reused when the list already has a view at that index. Each view's tag records
 * the URL it shows. Each page asks the shared theme image loader for its URL. The callback then
 * sets the bitmap on every kept view whose tag URL equals the returned key.
 */
package com.welrovan.dialer.loader.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.collect.Lists;
import com.welrovan.dialer.image.ThemeImageLoader;
import com.welrovan.dialer.request.DataRequest;

import java.util.List;

import org.json.JSONObject;

public class DialerThemeDetailAdapter extends PagerAdapter {
	private final List<String> items;
	private final ImageLoadCallback loadCallback;
	private ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	public DialerThemeDetailAdapter(List<String> items) {
		this.items = items;
		this.loadCallback = new ImageLoadCallback();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Views are never removed from this list, because destroyItem only detaches a view from the
	 * container. A later instantiateItem at the same index reuses that view.
	 */
	public	List<ImageView> imageViews = Lists.newArrayList();
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = null;
		String item;
		if (items != null) {
			item = items.get(position);
			
			ImageTag tag = new ImageTag();
			tag.imageUrl = item;
			tag.position = position;
			// When a view is reused, its tag is replaced, so later loader results match the new
			// URL.
			if (imageViews.size() > position)
			{
				view = imageViews.get(position);
				view.setTag(tag);
			}
			else
			{
				view = new ImageView(container.getContext());
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setTag(tag);
				imageViews.add(view);
			}
			ThemeImageLoader.getInstance().load(item, loadCallback);
		}
		container.addView(view, itemLayoutParams);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	
	private class ImageLoadCallback implements DataRequest.Callback<Pair<String, Bitmap>>
	{
		@Override
		public void onSuccess(JSONObject object, Pair<String, Bitmap> pair)
		{
			// Results with a null pair, an empty key or a null bitmap are ignored. Every view with
			// a matching URL gets the bitmap, so two pages that share a URL both update.
			if (pair != null)
			{
				String key = pair.first;
				Bitmap value = pair.second;
				if (!TextUtils.isEmpty(key) && value != null)
				{
					for (ImageView imageView : imageViews)
					{
						ImageTag imageTag = (ImageTag) imageView.getTag();
						if (imageTag.imageUrl.equals(key))
						{
							imageView.setImageBitmap(value);
						}
					}
				}
			}
		}
		
		/**
		 * On failure the page keeps whatever image it already had.
		 */
		@Override
		public void onFailure(JSONObject object, int code, Pair<String, Bitmap> rawData)
		{
			
		}
	}
	private class ImageTag
	{
		String imageUrl;
		int position;
	}

}
