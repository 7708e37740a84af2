// Stand-in for the BravoTra ad banner, which can't be had here: a plain placeholder box that the
// layout inflates. No ads are fetched.
package com.bravotra.sdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class BravoTraView extends TextView {

	public BravoTraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
	}

	// Pauses the banner.
	public void c() {
		Log.i("BravoTraView", "paused");
	}

	// Resumes the banner.
	public void d() {
		Log.i("BravoTraView", "resumed");
	}
}
