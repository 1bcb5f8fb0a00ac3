/*
 * An EditText whose text is drawn in a typeface loaded from the app's assets and whose input is
 * limited to the characters in a string resource. Each constructor stores the context before
 * calling setFonts, because both the font load and the filter use it.
 */
package com.jalmeren.jalmeren.controllers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jalmeren.jalmeren.oem.R;

public class HelveticaRegularEditText extends EditText {
	Context mContext;
	static String textFont = "helvetica.ttf";

	public HelveticaRegularEditText(Context context) {
		super(context);		
		mContext = context;
		setFonts();
	}
	
	public HelveticaRegularEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setFonts();
	}
	
	public HelveticaRegularEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		mContext = context;
		setFonts();
	}
	
	private void setFonts(){
		if (!this.isInEditMode() && textFont!="" && textFont!=null) {
			setTypeface(Typeface.createFromAsset(mContext.getAssets(), textFont));	
		}

		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String characters = mContext.getString(R.string.edt_chars);
				for (int i = start; i < end; i++) {
					if (!contains(characters,source.charAt(i))) {
						// One character that is not listed rejects the whole inserted chunk; for
						// example, pasting "ab!" when "!" is not listed inserts nothing. Returning
						// null keeps the input unchanged.
						return "";
					}
				}
				return null;
			}
		};
		// This replaces any filters set from XML, such as a length limit.
		this.setFilters(new InputFilter[]{filter});
	}
	
	public boolean contains(String chars,char c){
		return (chars.indexOf(c) != -1);
	}
}
