/*
 * All three constructors store the context before calling setFonts, so every creation path, from
 * code or from XML, gets the asset font.
 */
package com.jalmeren.jalmeren.controllers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that applies the helvetica.ttf asset font.
 */
public class HelveticaRegularTextview extends TextView {
	Context mContext;
	/**
	 * Path inside the app's assets; it is shared by every instance and must exist there for
	 * createFromAsset to load it.
	 */
	static String textFont = "helvetica.ttf";

	public HelveticaRegularTextview(Context context) {
		super(context);
		mContext = context;
		setFonts();
	}

	public HelveticaRegularTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setFonts();
	}

	public HelveticaRegularTextview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setFonts();
	}

	private void setFonts() {
		// Skipped in the layout editor, where loading an asset font would fail to render.
		if (!this.isInEditMode()) {
			// Keeps a bold/italic style set from XML.
			int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
			// The typeface is loaded from assets anew for each view.
			setTypeface(Typeface.createFromAsset(mContext.getAssets(), textFont), style);
		}
	}
}
