/*
 * Opens the user's chooser for sending an email. The recipient, subject and body all come from the
 * About activity's string resources. The listener holds the activity only to read those strings
 * and to start the chooser from it.
 */
package com.dravalia.sword;

import android.content.Intent;
import android.view.View;

/*
 * Listener to handle when the user wants to send an email to the developers.
 */
final class AboutEmailListener implements View.OnClickListener {

	// -------------------------------------------------------------------------------------------
	// Class variables.

	// -------------------------------------------------------------------------------------------
	// Instance variables.

	final ActivityAbout about;

	// -------------------------------------------------------------------------------------------
	// Instance methods.

	AboutEmailListener(ActivityAbout about) {
		this.about = about;
	}

	@Override
	public final void onClick(View v) {

		com.flurry.android.e.b("About: Send Email");

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		// EXTRA_EMAIL takes a String array of recipients, so the single address is wrapped in a
		// one-element array.
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { about.getString(R.string.about_email_address) });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				about.getString(R.string.about_email_subject));
		emailIntent.putExtra(Intent.EXTRA_TEXT, about
				.getString(R.string.about_email_body));
		about.startActivity(Intent.createChooser(emailIntent, about
				.getString(R.string.about_email_intent_txt)));
	}
}
