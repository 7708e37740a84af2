package com.dravalia.sword;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/*
 * Listener to handle when the user wants to see our Android Market page for this app.
 */
final class AboutMarketListener implements View.OnClickListener {

	// -------------------------------------------------------------------------------------------
	// Class variables.

	// -------------------------------------------------------------------------------------------
	// Instance variables.

	final ActivityAbout about;

	// -------------------------------------------------------------------------------------------
	// Instance methods.

	AboutMarketListener(ActivityAbout about) {
		this.about = about;
	}

	/**
	 * Opens the URI stored in about_apps_market in whatever app handles viewing it.
	 */
	@Override
	public final void onClick(View v) {

		com.flurry.android.e.b("About: Find in Android Market");

		// The target comes from a string resource, so it can change per build or locale without
		// code edits.
		final Uri marketUri = Uri.parse(about
				.getString(R.string.about_apps_market));
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		about.startActivity(marketIntent);
	}
}
