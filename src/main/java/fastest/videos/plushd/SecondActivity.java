/*
 * Builds its view tree by hand so the ad views can be attached before it is shown. initViews
 * inflates the layout, adds the banner field to a bottom-aligned container, creates the
 * interstitial field and the bounce animation, and runs d.a().a(slot).a() once per slot id.
 * setupListeners then makes the button open MainActivity, and only after both does onCreate call
 * setContentView.
 */
package fastest.videos.plushd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.ucweb.union.ads.d;
import com.ucweb.union.ads.e;
import com.ucweb.union.ads.g;

public class SecondActivity extends Activity implements
		Animation.AnimationListener {
	private Button button;
	private g interstitial;
	private e banner;
	private RelativeLayout rootView;
	private FrameLayout bannerContainer;
	private Animation animation;
	private StartAppAd splashAd = new StartAppAd(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setupListeners();
		// setContentView must come after initViews, since rootView is null until it is inflated
		// there.
		setContentView(rootView);
	}

	private void initViews() {
		// Inflating with a null parent means the root's XML layout parameters are not applied;
		// setContentView then fills the window with it.
		rootView = (RelativeLayout) LayoutInflater.from(
				SecondActivity.this).inflate(R.layout.secondactivity, null,
				false);
		button = (Button) rootView.findViewById(R.id.button1);
		// Init the Banner ad
		bannerContainer = (FrameLayout) rootView
				.findViewById(R.id.fl_banner_container);
		// Add the banner ad to the view
		banner = new e(SecondActivity.this);
		// FILL_PARENT is the older name for MATCH_PARENT, so the banner spans the width, wraps its
		// height and sits at the bottom.
		bannerContainer.addView(banner, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		// Request the banner ad
		d.a().a("YOUR_BANNER_SLOT_ID").a();

		// Init the Interstitial ad
		interstitial = new g(SecondActivity.this);
		d.a().a("YOUR_INTERSTITIAL_SLOT_ID").a();
		
		animation=AnimationUtils.loadAnimation(this, R.anim.bounce);
		animation.setAnimationListener(this);
		
		// The Initialization
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_SECOND_APP_ID", true);
	}

	private void setupListeners() {

		button.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The animation starts and MainActivity opens immediately; the empty listener
				// callbacks wait for nothing.
				button.startAnimation(animation);   
				Intent i=new Intent(SecondActivity.this,MainActivity.class);
				SecondActivity.this.startActivity(i);
				
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

public void onBackPressed() {
		super.onBackPressed();
	}
	
}
