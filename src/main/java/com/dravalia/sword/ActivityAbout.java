/*
 * Shows the About screen: onCreate loads an HTML asset named by the about_asset string into the
 * text view and hands this activity to the listeners for the website, email and market buttons.
 * onStart opens a Flurry session and onStop closes it, so each visible period is bracketed by one
 * start and one end call.
 */
package com.dravalia.sword;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class ActivityAbout extends Activity {
	Button buttonWebsite, buttonEmail, buttonMarket;
	
	/**
	 * Reads the whole asset line by line and puts a newline after every line, so lines "a" and "b"
	 * come back as "a\nb\n". Any IOException yields an empty string, and the finally block closes
	 * the reader whether reading succeeded or not.
	 */
	private static String readAssetText(String filename, Activity context)
	{
		BufferedReader reader = null;
		final String newline = "\n";
		try
		{   
			Reader utf;
				 utf = new InputStreamReader(context.getAssets().open(filename));
				 reader = new BufferedReader(utf);
	             StringBuilder sb = new StringBuilder();
	             String line = null;
	             while ((line = reader.readLine()) != null) {
	                     sb.append(line).append(newline);
	             }
	             return sb + "";
		} catch (IOException e) {
			return "";
		} finally {
			try
			{
				 if( reader != null ) {
	             reader.close();
				 }
			} catch (IOException e) { /* ignore */ }
		}  
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		//Attach object references to UI elements
		buttonEmail = (Button) findViewById (R.id.Button_email);
		buttonMarket = (Button) findViewById (R.id.Button_market);
		buttonWebsite = (Button) findViewById (R.id.Button_website);
		TextView aboutText = (TextView) findViewById (R.id.txt_about);
		
		//get about text from external file
		aboutText.setText(Html.fromHtml(readAssetText(getString(R.string.about_asset),this)));
		
		//Set button listeners
		buttonWebsite.setOnClickListener(new WebsiteClickListener(this));
		buttonEmail.setOnClickListener(new AboutEmailListener(this));
		buttonMarket.setOnClickListener(new AboutMarketListener(this));
		
	}

	@Override
	public void onStart( )  {
		super.onStart();
			
	    //Flurry analytics
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.b("Start Activity: About");
	}
	
	@Override
	public void onStop( )  {
		super.onStop();
		
		//Flurry analytics
	    FlurryAgent.onEndSession(this);
	}

}
