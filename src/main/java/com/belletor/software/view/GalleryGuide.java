/*
 * A Gallery for the guide pages whose clean detaches its listener, its adapter and its child
 * views.
 */
package com.belletor.software.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The guide's page gallery, used from layout XML.
 */
public class GalleryGuide extends Gallery {

	/**
	 * Only this constructor exists, the one used when the view is inflated from XML.
	 */
	public GalleryGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Releases the adapter, the listener and the page views.
	 */
	public void clean() {
		setOnItemSelectedListener(null);
		setAdapter(null);
		removeAllViewsInLayout();
	}
}
