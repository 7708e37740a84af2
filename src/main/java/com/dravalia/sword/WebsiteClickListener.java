/*
 * Handles taps on the About screen's website button. It parses the about_website_url string
 * resource and starts an ACTION_VIEW intent from the ActivityAbout it was built with, letting the
 * system choose an app for the link.
 */
package com.dravalia.sword;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.flurry.android.FlurryAgent;

final class WebsiteClickListener implements View.OnClickListener {
	final ActivityAbout activity;
	
	WebsiteClickListener(ActivityAbout a){
		activity = a;
    }
	
	@Override
    public final void onClick(View v){
		FlurryAgent.b("About: Open Website");
        Uri uri = Uri.parse(activity.getString(R.string.about_website_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
	}
}
