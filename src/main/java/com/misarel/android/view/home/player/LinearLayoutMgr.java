/*
 * Lays out RecyclerView items as LinearLayoutManager does, but an exception thrown while laying
 * out children or jumping to a position is printed and logged instead of propagating.
 */
package com.misarel.android.view.home.player;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.utils.Logger;

public class LinearLayoutMgr extends LinearLayoutManager {

	public LinearLayoutMgr(Context context) {
		super(context);
	}

	public LinearLayoutMgr(Context context,AttributeSet attrs,int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recyle, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recyle,state);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("catch exception");
		}
	}

	@Override
	public void scrollToPosition(int position){
		try {
			super.scrollToPosition(position);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("catch exception");
		}
	}


}
