/*
 * A RecyclerView holder that inflates a row layout without attaching it. It finds child views by
 * id and caches each lookup in a SparseArray, so repeated binds skip findViewById.
 */
package com.welrovan.dialer.loader.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
	private View root;
	private SparseArray<View> viewCache;

	public static ItemViewHolder create(ViewGroup parent, int layoutId) {
		View v = LayoutInflater.from(parent.getContext()).inflate(layoutId,
				parent, false);
		return new ItemViewHolder(v);
	}

	public ItemViewHolder(View root) {
		super(root);
		this.root = root;
		viewCache = new SparseArray<>();
	}

	// Looks a child view up once and caches it by id
	public View findView(int viewId) {
		// An id that isn't in the layout caches null, so it is looked up again on every call.
		if (viewCache.get(viewId) == null) {
			View view = root.findViewById(viewId);
			viewCache.put(viewId, view);
		} 
		
		return viewCache.get(viewId);
	}
	
	public void setText(int viewId, String value) {
		// Throws ClassCastException if the view with this id isn't a TextView.
		TextView view = (TextView) findView(viewId);
		view.setText(value);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		root.setOnClickListener(listener);
	}

	public View getItemView(){
		return root;
	}

}
