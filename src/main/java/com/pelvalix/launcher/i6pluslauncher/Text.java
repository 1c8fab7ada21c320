/*
 * Presents a screen of two images and logs which one is tapped with AppTracker. Tapping the first
 * opens a web address in another app, logs "yes" and finishes. Tapping the second logs "no" and,
 * like pressing back, shows a MobileCore interstitial, finishing only from its confirmation
 * callback. The tracker session is resumed in onResume, paused in onPause and closed in onDestroy.
 */
package com.pelvalix.launcher.i6pluslauncher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.appfireworks.android.track.AppTracker;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class Text extends Activity {

	ImageView img1,img2;
	private StartAppAd startAppAd = new StartAppAd(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		setContentView(R.layout.text);
		img1=(ImageView) findViewById(R.id.imageView1);
		img2=(ImageView) findViewById(R.id.imageView2);
		img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://offers.example/iph")));
				AppTracker.event(getApplicationContext(),"yes");
				 finish();
			}
		});
		
		
		
		img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "no" event below is logged right away, while finish waits for the callback,
				// so the screen stays open until the interstitial confirms.
				MobileCore.showInterstitial(Text.this, new CallbackResponse() {
					@Override
					public void onConfirmation(TYPE type) {
						finish();
					}
				});
				AppTracker.event(getApplicationContext(),"no");
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public void onResume() {
		super.onResume();
		AppTracker.resume(getApplicationContext());
	}
	@Override
	public void onPause() {
		super.onPause();
		// A finishing activity skips the pause, because onDestroy closes the session instead.
		if(!isFinishing()){
			AppTracker.pause(getApplicationContext()); 		
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppTracker.closeSession(getApplicationContext(),true);
	}
	public void onBackPressed() {
		MobileCore.showInterstitial(Text.this, new CallbackResponse() {
			@Override
			public void onConfirmation(TYPE type) {
				finish();
			}
		});
	}
}
