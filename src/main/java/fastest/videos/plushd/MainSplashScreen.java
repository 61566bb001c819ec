/*
 * Splash screen with a hidden action bar: a background thread waits about one second, then starts
 * FirstActivity and finishes this one.
 */
package fastest.videos.plushd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class MainSplashScreen extends Activity {
	private StartAppAd splashAd = new StartAppAd(this);
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.splash);
		getActionBar().hide();
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		
		// thread for displaying the SplashScreen
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				// If the sleep is interrupted, the exception is swallowed and FirstActivity is
				// never started.
				try {
					int waited = 0;
					// The loop body runs once: a single 1000 ms sleep brings waited to 1000 and
					// ends it.
					while (waited < 1000) {
						sleep(1000);
						waited += 1000;
					}
					Intent intent = new Intent(getBaseContext(),
							FirstActivity.class);
					startActivity(intent);
					MainSplashScreen.this.finish();
				} catch (Exception e) {
			
				}
			}
		};
		splashThread.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
