/*
 * Screen with a styled action bar whose button plays a bounce animation and opens MainActivity. It
 * initializes the StartApp SDK and passes back presses to a StartAppAd before the default
 * handling.
 */
package fastest.videos.plushd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class ThirdActivity extends Activity implements Animation.AnimationListener{
	/**
	 * Built with this at field initialization, before onCreate, so it exists for every back press.
	 */
	private StartAppAd backAd = new StartAppAd(this);

	protected void onCreate(Bundle savedInstanceState) 
	{
	 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thirdactivity);
		final Animation animation=AnimationUtils.loadAnimation(this, R.anim.bounce);
		animation.setAnimationListener(this);
        getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000092")));
		getActionBar().setTitle(Html
				.fromHtml("<font color='#ffff00'>Video Downloader</font>"));
	// The Initialization
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		
		final Button button = (Button) findViewById(R.id.button1);
	button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // Starting the animation does not delay the launch, and the listener methods below
               // are empty.
               button.startAnimation(animation);   
            	Intent i=new Intent(ThirdActivity.this,MainActivity.class);
            	startActivity(i);
            	}
        });
	}
	public void onAnimationStart(Animation animation) {

	}
	public void onAnimationEnd(Animation animation) {
	}
	public void onAnimationRepeat(Animation animation) {
	}
	
	/**
	 * backAd sees the press first, then super.onBackPressed finishes the activity.
	 */
	public void onBackPressed() {
		backAd.onBackPressed();
		super.onBackPressed();
	}
}
