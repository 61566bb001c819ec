/*
 * Passes the application context to j.a when the app process starts.
 */
package fastest.videos.plushd;

import android.app.Application;

import com.ucweb.union.ads.j;

public class Appp extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The Initialization
		j.a(getApplicationContext());
	}
}
