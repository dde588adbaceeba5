/*
 * Splash screen that waits 3000 ms and then opens HomeScreen if the remember-password preference
 * is set (default false), or LoginScreen otherwise, finishing itself either way.
 */
package com.app.borderless.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.app.borderless.R;
import com.app.borderless.util.AppConstants;
import com.app.borderless.util.Comman;

public class SplashScreen extends Activity{

	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		handler.postDelayed(run, 3000);
	}

	Runnable run = new Runnable() {
		public void run() {
			boolean isPresent = Comman.getPreference(SplashScreen.this, AppConstants.PRE_REMEMBER_PASS, false);
			if(isPresent){
				Intent screenIntent = new Intent(SplashScreen.this, HomeScreen.class);
				startActivity(screenIntent);

				finish();
			}
			else{
				Intent screenIntent = new Intent(SplashScreen.this, LoginScreen.class);
				startActivity(screenIntent);
				finish();
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Dropping the pending run keeps a stopped splash from launching the next screen.
		handler.removeCallbacks(run);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back restarts the full 3000 ms wait, not just the time that was left.
		handler.postDelayed(run, 3000);
	}
}
