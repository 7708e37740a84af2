/*
 * Shows the preference screen built from the preferences XML resource, which stores its values in
 * the default shared preferences. ActivitySword and ActivitySwordSelector read their settings from
 * that same store. A Flurry session runs from onStart to onStop.
 */
package com.dravalia.sword;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.flurry.android.FlurryAgent;

public class ActivityPreferences extends PreferenceActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

	@Override
    public void onStart( )  {
		super.onStart();
			
	    //Flurry analytics
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.b("Start Activity: Preferences");
	}

	@Override
    public void onStop( )  {
		super.onStop();
		
		//Flurry analytics
	    FlurryAgent.onEndSession(this);	 
	}
}
