/*
 * Hosts a browser-style WebView and turns the page it shows into a downloadable video. Startup
 * loads Google, then ConnectivityCheckTask reads one line from a remote URL to set youtubeBlocked
 * and, unless blocked, loads YouTube; the WebViewClient stops any youtube.com page while the flag
 * is set. The download button runs LinkFetchTask, which calls scrapeLinks off the UI thread to
 * fill linkAdapter and labelAdapter from a keepvid page, then shows showLinkChooser. Picking an
 * entry enqueues a DownloadManager request into the public Downloads folder and shows an
 * interstitial ad.
 */
package fastest.videos.plushd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class MainActivity extends android.support.v7.a.b {

	DownloadManager downloadManager;
	long downloadId;
	URLConnection connection = null;
	InputStreamReader htmlReader = null;
	BufferedReader bufferedReader = null;
	/**
	 * Parallel lists rebuilt by each scrape: label position i names the link at position i, which
	 * the chooser relies on when mapping a tap to a URL.
	 */
	ArrayAdapter<String> linkAdapter = null;
	ArrayAdapter<String> labelAdapter = null;
	WebView webView = null;
	boolean initialLoad = true;
	boolean linkFound = false;
	boolean dialogShown = false;
	BroadcastReceiver downloadReceiver;
	String defaultText = "test";
	private SharedPreferences prefs;
	private StartAppAd interstitialAd = new StartAppAd(this);
	int zoomLevel = 1;
	boolean youtubeBlocked = false;
	int retryCount = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0000ff")));
		getActionBar().setTitle(Html.fromHtml("<font color='#ffff00'>Video Downloader</font>"));
		 StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);

		new ConnectivityCheckTask().execute();

		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				Log.i("url1",url);
				// The check is a substring match on the whole URL, so a URL whose query merely
				// mentions youtube.com is stopped too.
				if(youtubeBlocked) {
					
					if(url.contains("youtube.com")) {
						webView.stopLoading();
					}
				}
			}
			
			public void onPageFinished(WebView view, String url) {
				Log.i("url2",url);
	  
				setTitle(webView.getTitle());
	                 
				super.onPageFinished(view, url);
	
	            }
			
			
		});
		
		
		webView.setWebChromeClient(new WebChromeClient() {
			});
	
		// This call replaces the client set just above, so the plain WebChromeClient is the one in
		// effect.
		webView.setWebChromeClient(new WebChromeClient());

	    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

		webView.loadUrl("https://www.google.com");
		webView.setInitialScale(2);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);

		Button btnDownload = (Button) findViewById(R.id.button);
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Show progress view for scraping
				String title = webView.getTitle();
				try {
					// Drops the last 10 characters, so "Cats - YouTube" becomes "Cats"; a title
					// shorter than 10 characters throws and is kept whole, and a null title stays
					// null.
					title = title.substring(0, title.length() - 10);
					Log.i("title", title);
				} catch (Exception e) {

				}
				final LinkFetchTask linkFetchTask = new LinkFetchTask(
						"https://keepvid.com/?url=" + Uri.encode(webView.getUrl()), title,
						MainActivity.this);
				linkFetchTask.execute(new Activity[0]);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	// Scrape Method
	public String scrapeLinks(String url, String title) {

		try {
			// Any failure before the adapters are created leaves the previous scrape's adapters,
			// or null on the first run, for the chooser.
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.connect();
			InputStreamReader htmlReader = new InputStreamReader((InputStream) connection
					.getContent());
			BufferedReader bufferedReader = new BufferedReader(htmlReader);
			String htmlLine = "-";

			linkAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_activated_1);
			labelAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_activated_1);
			while (htmlLine != null) {
				htmlLine = bufferedReader.readLine();
				// Only lines with this marker are parsed; everything before "Full Video" is cut,
				// and a marker line without that text throws and ends the whole scrape.
				if ((htmlLine != null) && (htmlLine.contains("<div class=\"j"))) {
					Log.d("html", htmlLine);
					htmlLine = htmlLine.substring(htmlLine.indexOf("Full Video"));
					int dashIndex = 1;
					// The links loop runs until a substring call fails at the end of the markup; the labels loop stops after the last link
					try {

						while (true) {
							dashIndex = htmlLine.indexOf("--", dashIndex);
							// A link starts 9 characters before each "--" and ends at the next
							// quote, so with "--" at index 100 the link runs from index 91 to that
							// quote. When no "--" remains, indexOf gives -1 and substring(-10,
							// ...) throws, ending this loop.
							String link=htmlLine.substring(dashIndex - 9,htmlLine.indexOf("\"", dashIndex));
							if(!(link.startsWith("http"))){
								
							
								link = "h"+link;
						
						}
							Log.d("htmlL", link);
							linkAdapter.add(link);
							
							// Moving 6 past the marker keeps the next search from finding the same
							// "--".
							dashIndex = dashIndex + 6;
						}
					} catch (Exception e) {
						e.printStackTrace();
						dashIndex = 1;
						String videoLabel = "";
						try {
							while (true) {
								dashIndex = htmlLine.indexOf("--", dashIndex);
								if (dashIndex < 0)
									break;
								// The label text runs from the link's closing quote to 9
								// characters before the next "--", where the next link starts.
								int endIndex = htmlLine.indexOf("\"", dashIndex);
								dashIndex = dashIndex + 6;
								int nextIndex = htmlLine.indexOf("--", dashIndex);
								// The last link's label runs to the end of the markup
								videoLabel = htmlLine.substring(endIndex,nextIndex < 0 ? htmlLine.length() : nextIndex - 9);
								Log.d("htmlN", videoLabel);
								// The name runs from 8 characters after "alt=" to the first
								// "</span>"; the size, when "width:50px" is present, runs from 13
								// characters after it to the following "</span>". A missing marker
								// throws and stops adding labels, leaving fewer labels than links.
								String name = videoLabel.substring(videoLabel.indexOf("alt=") + 8,videoLabel.indexOf("</span>"));
								String size = "";
								if (videoLabel.contains("width:50px"))
									size = videoLabel.substring(videoLabel.indexOf("width:50px") + 13,videoLabel.indexOf("</span>",videoLabel.indexOf("width:50px") + 13));
								Log.d("htmlN", size);
								labelAdapter.add(Html.fromHtml(name).toString() + " - " + Html.fromHtml(size).toString());
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (connection != null)
				((HttpURLConnection) connection).disconnect();
		}
		// Always returns an empty string; results reach the caller only through the two adapter
		// fields.
		return "";
	}

	public void showLinkChooser(final String title) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle(title);
		// With no labels the dialog shows a single "No Videos Found" row; a null labelAdapter
		// throws here and is only logged.
		try {
			if (labelAdapter.getCount() == 0)
				labelAdapter.add("No Videos Found");
		} catch (Exception e) {
			e.printStackTrace();
		}

		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setAdapter(labelAdapter,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Entries such as "No Videos Found" have no link behind them
						if (linkAdapter == null || which >= linkAdapter.getCount()) {
							return;
						}
						// which indexes the label list, and the same position in linkAdapter holds
						// its URL.
						final String link = linkAdapter.getItem(which);
						Log.i("selected link", linkAdapter.getItem(which));
						downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
						Uri uri = Uri.parse(link);
						DownloadManager.Request request = new DownloadManager.Request(
								uri);
						request.setDescription(
								"Saving in Downloads Folder").setTitle(title);
						// Saves to the public Downloads folder as the title plus .mp4, with
						// slashes replaced by toFileName so the title cannot add directories.
						request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
								toFileName(title) + ".mp4");
						request.setVisibleInDownloadsUi(true);
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						downloadId=downloadManager.enqueue(request);
						Log.i("dir",Environment.getExternalStorageDirectory()+ "/Download/");
						interstitialAd.showAd();
						interstitialAd.loadAd();
						Toast.makeText(MainActivity.this, "Download Started, Check the Status bar!!", Toast.LENGTH_LONG).show();
						Toast.makeText(MainActivity.this, "Download Started, Check the Status bar!!", Toast.LENGTH_LONG).show();
					}


				});
		builder.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean handled = true;
		int id = item.getItemId();

		// action_settings reloads the current URL and action_settings1 opens the download folder
		// picker; other ids go to the superclass.
		if (id == R.id.action_settings) {
			 webView.loadUrl(webView.getUrl());
		} else if (id == R.id.action_settings1) {
			openDownloadFolder();

			
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onResume() {
		Log.i("resume", "");

		super.onResume();

	}

	// Lifecycle methods
	@Override
	protected void onPause() {
		super.onPause();
		// unregisterReceiver throws when the receiver is not registered, and the catch lets
		// onPause finish in that case.
		try {
			unregisterReceiver(downloadReceiver);
		} catch (Exception e) {

		}
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView history first and only leaves the page once that history is
		// empty.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			exitOrShowAd();	
		}
	}

	/**
	 * doInBackground runs the scrape on a worker thread, and onPostExecute then opens the chooser
	 * and dismisses the progress dialog on the UI thread, so both adapters are complete before the
	 * dialog reads them.
	 */
	class LinkFetchTask extends AsyncTask {
		String videoUrl, videoTitle;
		ProgressDialog progressDialog;

		public LinkFetchTask(String url, String title, Activity activity) {
			this.videoUrl = url;
			videoTitle = title;
			progressDialog = new ProgressDialog(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog.setMessage("Fetching Video...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
			// Back dismisses the progress dialog but does not cancel the task, so the chooser
			// still opens when scraping ends.
			progressDialog.setCancelable(true);
			progressDialog.show();

		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchLinks((Activity[]) params);
		}

		protected Activity fetchLinks(Activity... activities) {

			scrapeLinks(videoUrl, videoTitle);

			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			onLinksFetched((Activity) o);
			
		}

		protected void onLinksFetched(Activity activity) {
			super.onPostExecute(activity);
			showLinkChooser(videoTitle);
			progressDialog.dismiss();
			
			Log.d("Check", "post exe");
		}
	}
	/**
	 * String.valueOf maps null to "null", and both slash kinds become underscores, so "a/b\c"
	 * gives "a_b_c".
	 */
	private static String toFileName(String label) {
		return String.valueOf(label).replace('/', '_').replace('\\', '_');
	}

	public void openDownloadFolder(){
		Log.i("folder","folder");
		Intent openFolderIntent = new Intent("android.intent.action.GET_CONTENT");
		openFolderIntent.setDataAndType(Uri.parse(Environment.getExternalStorageDirectory()+ "/Download/"),"video/*");
		startActivity(Intent.createChooser(openFolderIntent,"Open folder"));
	}
	
	public void exitOrShowAd(){
		prefs=this.getSharedPreferences(this.getPackageName(),MODE_PRIVATE);
		 // When "rated" is false or missing, the activity finishes and an interstitial is shown;
		 // when it is true, back at the root of the history does nothing.
		 if(!prefs.getBoolean("rated", false)){	
		finish();	
		interstitialAd.showAd();
		interstitialAd.loadAd();	
		 }
	}
	/**
	 * Runs the remote check off the UI thread, then on the UI thread loads YouTube unless the
	 * check set youtubeBlocked.
	 */
	class ConnectivityCheckTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return checkConnectivity(params);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String checkConnectivity(Object... activities) {

			URLConnection conn = null;
			try { 
				URL url = new URL(
				"http://google.com");
				conn = url.openConnection();

				bufferedReader = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				// Only the first line is read; a null line makes equals throw, which is caught and
				// leaves the flag unchanged, and any text other than "yes" or "no" also leaves it
				// as it was.
				String resp = bufferedReader.readLine();	
				
				if(resp.equals("yes")){
					youtubeBlocked = false;
				}
				else if(resp.equals("no")) {
					youtubeBlocked = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			} finally {
				if (conn != null)
					((HttpURLConnection) conn).disconnect();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			loadYoutubeIfAllowed((String) o);
		}

		protected void loadYoutubeIfAllowed(String result) {
			super.onPostExecute(result);

			try {
				if (!youtubeBlocked) {
					webView.loadUrl("https://www.youtube.com");
					
				}

			} catch (Exception e) {
			}
		}
	}
	

}
