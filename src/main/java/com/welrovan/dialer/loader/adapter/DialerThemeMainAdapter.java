/*
 * Shows theme items in a list, with a left and a right image per row. setRows builds the row pairs
 * from a flat list. getView binds a pair to a reused holder, resets both images to the default
 * colour, and asks the shared theme image loader for each URL. Every holder ever created stays in
 * holders. The image callback walks all of them and sets the bitmap on any side whose current item
 * has the returned URL.
 */
package com.welrovan.dialer.loader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welrovan.dialer.R;
import com.welrovan.dialer.image.ThemeImageLoader;
import com.welrovan.dialer.loader.model.ThemeItem;
import com.welrovan.dialer.request.DataRequest;
import com.welrovan.dialer.view.DialerThemeItemImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * This lists themes two per row. A tap on either image goes to the listener from setClickListener,
 * and the image's tag holds its ThemeItem.
 */
public class DialerThemeMainAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private List<ThemePair> rows;

	/**
	 * Holds one entry per inflated row and is never pruned. Rows are recycled, so a holder's item
	 * fields reflect the row it was bound to last.
	 */
	private List<ThemeRowHolder> holders;
	private ImageCallback imageCallback;
	public DialerThemeMainAdapter(Context context) {
		super();
		this.context = context;
		holders = new ArrayList<>();
		imageCallback = new ImageCallback();
	}
	
	@Override
	public int getCount() {
		return rows == null ? 0 : rows.size();
	}

	public ThemePair getRow(int position) {
		return rows == null ? null : rows.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getRow(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThemeRowHolder holder;
		// A new row creates a holder, records it for the image callback, and stores it as the
		// view's tag so it can be reused later.
		if (convertView == null) {
			holder = new ThemeRowHolder();
			this.holders.add(holder);
			convertView = LayoutInflater.from(this.context)
					.inflate(R.layout.dialer_item_theme_main, parent, false);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ThemeRowHolder) convertView.getTag();
		}
		
		// The images are reset first, so a recycled row doesn't show the previous theme's image
		// while the new one loads.
		holder.leftImage.setImageResource(R.color.dialer_theme_item_default_color);
		holder.rightImage.setImageResource(R.color.dialer_theme_item_default_color);
		ThemePair row = getRow(position);
		if (row != null) {
			
			// The items are stored on the holder before the loads start, so a callback that
			// arrives afterwards can find this row by URL.
			holder.leftItem = row.left;
			// The tag holds the ThemeItem, so the click listener can tell which theme was tapped.
			holder.leftImage.setTag(holder.leftItem);
			holder.rightItem = row.right;
			holder.rightImage.setTag(holder.rightItem);
			if (row.left != null) {
				String url = row.left.getImageUrl();
				if (!TextUtils.isEmpty(url))
				{
					ThemeImageLoader.getInstance().load(url, imageCallback);
				}
			}
			
			if (row.right != null ) {
				String url = row.right.getImageUrl();
				if (!TextUtils.isEmpty(url))
				{
					// Visibility is set again here because a recycled row may have been hidden
					// while it showed a last row with no right item.
					holder.rightImage.setVisibility(View.VISIBLE);
					ThemeImageLoader.getInstance().load(url, imageCallback);
				}
				
			}else {
				// The last row of an odd-length list has no right item, so that slot is hidden.
				holder.rightImage.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}

	/**
	 * Items must be non-null because buildRows calls size on them. Only the rows are rebuilt here;
	 * no change notification is sent.
	 */
	public void setRows(List<ThemeItem> items) {
		this.rows = buildRows(items);
	}

	/**
	 * Holds the two image views of one inflated row and the items currently bound to them.
	 * bindViews sends taps on both images to this adapter's onClick.
	 */
	private class ThemeRowHolder{
		DialerThemeItemImageView leftImage;
		DialerThemeItemImageView rightImage;
		ThemeItem leftItem;
		ThemeItem rightItem;
		
		public void bindViews(View rootView){
			leftImage = (DialerThemeItemImageView) rootView.findViewById(R.id.dialer_theme_left_image);
			rightImage = (DialerThemeItemImageView) rootView.findViewById(R.id.dialer_theme_right_image);
			leftImage.setOnClickListener(DialerThemeMainAdapter.this);
			rightImage.setOnClickListener(DialerThemeMainAdapter.this);
		}
	}

	public static class ThemePair{
		public ThemePair(ThemeItem left, ThemeItem right) {
			super();
			this.left = left;
			this.right = right;
		}
		
		public ThemeItem left;
		public ThemeItem right;
	}

	// Groups the items two per row; the last row may have no right item
	private List<ThemePair> buildRows(List<ThemeItem> items) {
		List<ThemePair> result = new ArrayList<>();
		ThemeItem left;
		ThemeItem right;
		
		// The row count rounds up. For example, 5 items give 2 + 1 = 3 rows: (0,1), (2,3) and
		// (4,null). An empty list gives no rows.
		int row = items.size() / 2 + items.size() % 2;
		for (int i = 0; i < row; i++) {
			left = items.get(i * 2);
			right = null;
			if (i * 2 + 1 < items.size()) {
				right = items.get(i * 2 + 1);
			}
			
			result.add(new ThemePair(left, right));
		}
		return result;
	}
	
	/**
	 * Passes the tapped image view on. Nothing happens until a listener has been set.
	 */
	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	private	View.OnClickListener clickListener;
	public void setClickListener(View.OnClickListener l) {	clickListener = l;		}

	private class ImageCallback implements DataRequest.Callback<Pair<String, Bitmap>>
	{
		@Override
		public void onSuccess(JSONObject paramJSONObject, Pair<String, Bitmap> pair)
		{
			handleImage(pair);
		}
		
		@Override
		public void onFailure(JSONObject paramJSONObject, int paramInt, Pair<String, Bitmap> pair)
		{
			handleImage(pair);
		}
		
		private void handleImage(Pair<String, Bitmap> pair) {
			if (pair != null)
			{
				String key = pair.first;
				Bitmap value = pair.second;
				if (!TextUtils.isEmpty(key) && value != null)
				{
					// One holder can match on both sides when its left and right items share a
					// URL.
					for (ThemeRowHolder holder : holders)
					{
						if (holder.leftItem != null && key.equals(holder.leftItem.getImageUrl()))
						{
							holder.leftImage.setImageBitmap(value);
						}
						if (holder.rightItem != null && key.equals(holder.rightItem.getImageUrl()))
						{
							holder.rightImage.setImageBitmap(value);
						}
					}
				}
			}
		}
	}
}
