/*
 * Runs the title screen: it wires tagged buttons that either hand a choice code back to the
 * calling activity or open a web page, and it animates the duck and the two main buttons. On first
 * launch a splash image stays up for two seconds and then fades, and the end of that fade starts
 * the paid content check and the pending download prompt; on other launches only the paid content
 * check runs, straight from onCreate. The content check compares receipt entries with local
 * category lists once, stores the result in preferences, and can start ShopCheckThread. That
 * thread may lead to showUpdateDialog, whose AppUpdateThread reports through the shared handler
 * and progressDialog field.
 */
package com.talmedor.bduck.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the click listener for every tagged button and as the listener for the splash fade
 * animation.
 */
public class TitleActivity extends Activity implements View.OnClickListener, Animation.AnimationListener {
	/**
	 * Stays null until the user accepts showUpdateDialog, and only the handler's messages drive it
	 * after that.
	 */
	ProgressDialog progressDialog;

	// Internal message handler: 0 = download failed, 1 = download finished, 2 = progress update
	Handler handler = new Handler() {
		@SuppressWarnings("synthetic-access")
		@Override
		public final void handleMessage(final Message msg) {
			switch (msg.what) {
				case 2:
					// The sender must put an Integer in obj for a progress update, since it is
					// cast and unboxed here.
					int value = (Integer) msg.obj;
					TitleActivity.this.progressDialog.setProgress(value);
					break;
				case 1: {
					// Both outcomes close the progress bar before showing their alert, so the
					// download dialog never stays on screen under the result.
					TitleActivity.this.progressDialog.dismiss();
					AlertDialog.Builder builder = new Builder(TitleActivity.this);
					builder.setTitle(R.string.app_name);
					builder.setMessage(R.string.SHOPVIEW_DOWNLOAD_FINISH);
					builder.setPositiveButton(R.string.COMMON_OK, null);
					builder.create().show();
					break;
				}
				case 0: {
					TitleActivity.this.progressDialog.dismiss();
					AlertDialog.Builder builder = new Builder(TitleActivity.this);
					builder.setTitle(R.string.app_name);
					builder.setMessage(R.string.SHOPVIEW_DOWNLOAD_FAIL);
					builder.setPositiveButton(R.string.COMMON_OK, null);
					builder.create().show();
					break;
				}
			}
		}
	};

	/**
	 * Compares names listed in decoded receipts against the locally loaded frame, bduck and
	 * accessory lists, saves whether all were found, then offers to fetch paid content if the
	 * store reports the set complete.
	 */
	private void checkPaidContent() {
		CameraStore store = CameraStore.getInstance();
		
		Log.d("AppManager", "Checking paid content");
		SharedPreferences prefs = store.context.getSharedPreferences("Bduck_Prefs", Context.MODE_PRIVATE);
		// The comparison runs only while the stored flag read here is false, and flags are written
		// back below once it has run.
		if (prefs.getBoolean("", false) == false) {
			boolean isComplete = true;;

			// Validate frame
			String receipt = NetworkManager.decode("");
			// A receipt is a list of names joined by "::"; for example "a::b" becomes two names,
			// and if the local list holds only "a" the set is marked incomplete.
			String[] stamps = receipt.split("::");

			HashMap<String, ArrayList<String>> catMap = store.loadCategoryMap(0);
			ArrayList<String> localList = catMap.get("frame");
			for (String stampName : stamps) {
				Log.d("AppManager", "stampName: " + stampName);
				// The loop does not stop at the first missing name, so every name is still logged.
				if (localList.contains(stampName) == false) {
					isComplete = false;
				}
			}

			// Validate bduck stamps
			receipt = NetworkManager.decode("");
			stamps = receipt.split("::");

			catMap = store.loadCategoryMap(1);
			localList = catMap.get("bduck");
			for (String stampName : stamps) {
				Log.d("AppManager", "stampName: " + stampName);
				if (localList.contains(stampName) == false) {
					isComplete = false;
				}
			}

			// Validate accessories
			receipt = NetworkManager.decode("");
			stamps = receipt.split("::");

			// Accessories are looked up in the map loaded for category 1, the same one used for
			// bduck stamps.
			localList = catMap.get("accessory");
			for (String stampName : stamps) {
				Log.d("AppManager", "stampName: " + stampName);
				if (localList.contains(stampName) == false) {
					isComplete = false;
				}
			}

			// commit writes synchronously, so the flags are stored before any dialog below is
			// shown.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("", true);
			editor.putBoolean("", isComplete);
			editor.commit();

			Log.d("AppManager", "checkPaidContent: " + (isComplete ? "YES" : ""));
		}

		// Whether to prompt is decided by the store, not by the isComplete value computed above.
		if (CameraStore.getInstance().isStampSetComplete()) {
			// Tell user paid content is available
			AlertDialog.Builder builder = new Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.TITLEVIEW_PAID_UPDATE);
			builder.setPositiveButton(R.string.COMMON_YES, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(final DialogInterface dialog, final int which) {
					// Created here on the UI thread, so anything ShopCheckThread posts to it runs
					// on the UI thread and can show dialogs.
					Handler localHandler = new Handler();

					// Show progress dialog
					ProgressDialog tempDialog = ProgressDialog.show(TitleActivity.this, "", TitleActivity.this.getString(R.string.SHOPVIEW_CHECK_UPDATE), true);

					// Check for updates in background
					new ShopCheckThread(tempDialog, localHandler).start();
				}
			});
			builder.setNegativeButton(R.string.COMMON_LATER, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(final DialogInterface dialog, final int which) {
					// Tell user the download can be done later
					AlertDialog.Builder builder = new Builder(TitleActivity.this);
					builder.setTitle(R.string.app_name);
					builder.setMessage(R.string.SHOPVIEW_DOWNLOAD_LATER);
					builder.setPositiveButton(R.string.COMMON_OK, null);
					builder.create().show();
				}
			});
			// Dismissing the prompt with back is treated the same as pressing Later.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public final void onCancel(final DialogInterface dialog) {
					// Tell user the download can be done later
					AlertDialog.Builder builder = new Builder(TitleActivity.this);
					builder.setTitle(R.string.app_name);
					builder.setMessage(R.string.SHOPVIEW_DOWNLOAD_LATER);
					builder.setPositiveButton(R.string.COMMON_OK, null);
					builder.create().show();
				}
			});
			builder.create().show();
		}
	}


	/**
	 * Asks whether to download pending content; on yes it builds the progress dialog that the
	 * handler's messages update and starts AppUpdateThread.
	 */
	final void showUpdateDialog() {
		// Prompt to update content
		AlertDialog.Builder builder = new Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.SHOPVIEW_ASK_UPDATE);
		builder.setPositiveButton(R.string.COMMON_YES, new DialogInterface.OnClickListener() {
			@SuppressWarnings("synthetic-access")
			@Override
			public final void onClick(final DialogInterface dialog, final int which) {
				// Show progress dialog
				TitleActivity.this.progressDialog = new ProgressDialog(TitleActivity.this);
				TitleActivity.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				TitleActivity.this.progressDialog.setMessage(TitleActivity.this.getString(R.string.SHOPVIEW_DOWNLOADING));
				TitleActivity.this.progressDialog.setCancelable(false);
				TitleActivity.this.progressDialog.setProgress(0);
				TitleActivity.this.progressDialog.show();

				// Download content in background
				new AppUpdateThread(TitleActivity.this.handler).start();
			}
		});
		builder.setNegativeButton(R.string.COMMON_LATER, new DialogInterface.OnClickListener() {
			@SuppressWarnings("synthetic-access")
			@Override
			public final void onClick(final DialogInterface dialog, final int which) {
				// Tell user the download can be done later
				AlertDialog.Builder builder = new Builder(TitleActivity.this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.SHOPVIEW_DOWNLOAD_LATER);
				builder.setPositiveButton(R.string.COMMON_OK, null);
				builder.create().show();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public final void onCancel(final DialogInterface dialog) {
				// Tell user the download can be done later
				AlertDialog.Builder builder = new Builder(TitleActivity.this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.SHOPVIEW_DOWNLOAD_LATER);
				builder.setPositiveButton(R.string.COMMON_OK, null);
				builder.create().show();
			}
		});
		builder.create().show();
	}


	@Override
	public void onAnimationEnd(final Animation animation) {
		// Runs only when the splash fade ends, so only first launches also check for pending
		// downloads here.
		checkPaidContent();

		if (CameraStore.getInstance().hasPendingDownloads()) {
			// Tell user updates are available for download
			showUpdateDialog();
		}
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}

	@Override
	public void onBackPressed() {
		Intent intent = this.getIntent();
		// Code 6 tells the calling activity that the title screen was left with back.
		intent.putExtra(this.getString(R.string.INTENT_TAG), (byte) 6);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void onClick(final View view) {
		Intent intent;
		Uri uri;

		// Every button's tag is a Byte set in onCreate, so the cast and unboxing hold for any view
		// wired to this listener.
		byte tag = (Byte) view.getTag();
		SoundManager.getInstance().playSound(1);
		switch (tag) {
			case 4: // New
				intent = this.getIntent();
				intent.putExtra(this.getString(R.string.INTENT_TAG), (byte) 4);
				this.setResult(RESULT_OK, intent);
				this.finish();
				break;
			case 5: // Continue, or new if there is no saved edit
				intent = this.getIntent();
				// Chooses 5 (continue) only when edit.bz exists in the app's files directory; with
				// no saved edit the caller gets 4, the same as New.
				intent.putExtra(this.getString(R.string.INTENT_TAG), (byte) ((new File(CameraStore.getInstance().context.getFilesDir(), "edit.bz").exists()) ? 5 : 4));
				this.setResult(RESULT_OK, intent);
				this.finish();
				break;
			case 1: // About
				intent = this.getIntent();
				intent.putExtra(this.getString(R.string.INTENT_TAG), (byte) 1);
				this.setResult(RESULT_OK, intent);
				this.finish();
				break;
			case 2: // App URL
				// Unlike the other cases this opens a browser and keeps the title screen running
				// without setting a result.
				uri = Uri.parse(this.getString(R.string.TITLEVIEW_MOREAPP_URL));
				this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				break;
			case 3: // Help
				intent = this.getIntent();
				intent.putExtra(this.getString(R.string.INTENT_TAG), (byte) 3);
				this.setResult(RESULT_OK, intent);
				this.finish();
				break;
			case 7: // Shop list
				intent = this.getIntent();
				intent.putExtra(this.getString(R.string.INTENT_TAG), (byte) 7);
				this.setResult(RESULT_OK, intent);
				this.finish();
				break;
			case 8: // Promotion
				intent = this.getIntent();
				intent.putExtra(this.getString(R.string.INTENT_TAG), (byte) 8);
				this.setResult(RESULT_OK, intent);
				this.finish();
				break;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("TitleActivity", "onCreate");

		// Set window
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Inflate UI
		this.setContentView(R.layout.title_view_v2);

		try {
			// Concatenating with "" turns a null versionName into the text "null" rather than
			// failing; any lookup error leaves the layout's text as it was.
			String versionName = "" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			((TextView) this.findViewById(R.id.title_version)).setText(versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Set up bduck image
		ImageView titleImageV1 = (ImageView) this.findViewById(R.id.title_image_duck);
		AnimationDrawable frame = (AnimationDrawable) titleImageV1.getDrawable();
		// Posting defers start until the view's queue runs the task after onCreate, when the frame
		// animation can actually play.
		titleImageV1.post(new AnimationStarter(frame));

		// Set up buttons
		ImageButton imageButton = (ImageButton) this.findViewById(R.id.title_button_about);
		imageButton.setTag((byte) 1);
		imageButton.setOnClickListener(this);

		// Set up more apps button
		imageButton = (ImageButton) this.findViewById(R.id.title_button_moreapp);
		imageButton.setTag((byte) 2);
		imageButton.setOnClickListener(this);

		// Set up buttons
		imageButton = (ImageButton) this.findViewById(R.id.title_button_help);
		imageButton.setTag((byte) 3);
		imageButton.setOnClickListener(this);

		// Set up shoplist button
		imageButton = (ImageButton) this.findViewById(R.id.title_button_shoplist);
		imageButton.setTag((byte) 7);
		imageButton.setOnClickListener(this);
		
		// Set up promotion button
		imageButton = (ImageButton) this.findViewById(R.id.title_button_promotion);
		imageButton.setTag((byte) 8);
		imageButton.setOnClickListener(this);

		// Swings between -5 and +5 degrees around the view's centre, one second each way,
		// reversing forever.
		RotateAnimation rotater = new RotateAnimation(-5.0f, 5.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotater.setDuration(1000);
		rotater.setRepeatCount(Animation.INFINITE);
		rotater.setRepeatMode(Animation.REVERSE);
		rotater.setInterpolator(new AccelerateDecelerateInterpolator());

		// Set up new button
		imageButton = (ImageButton) this.findViewById(R.id.title_button_new);
		imageButton.setTag((byte) 4);
		imageButton.setOnClickListener(this);
		// Both buttons share one animation instance, so they swing in step.
		imageButton.setAnimation(rotater);

		// Set up continue button
		imageButton = (ImageButton) this.findViewById(R.id.title_button_resume);
		imageButton.setTag((byte) 5);
		imageButton.setOnClickListener(this);
		imageButton.setAnimation(rotater);

		rotater.startNow();

		// The splash path defers checkPaidContent until the fade ends, through onAnimationEnd.
		if (this.getIntent().getBooleanExtra(this.getString(R.string.INTENT_FIRSTLAUNCH), false)) {
			ImageView splash = (ImageView) this.findViewById(R.id.title_splash);
			splash.setVisibility(View.VISIBLE);

			Handler localHandler = new Handler();
			new SplashFadeThread(localHandler).start();
		} else {
			checkPaidContent();
		}
	}
	
	@Override
	public void onDestroy() {
		Log.d("TitleActivity", "onDestroy");
		
		super.onDestroy();
	}


	@Override
	protected void onStart() {
		super.onStart();

		// Start app flow logging
		FlurryAgent.onStartSession(this, this.getString(R.string.FLURRY_API_KEY));
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stop app flow logging
		FlurryAgent.onEndSession(this);
	}


	/*
	 * Checks the paid content set in the background and reports the result
	 */
	private class ShopCheckThread extends Thread {
		private final ProgressDialog dialog;
		private final Handler handler;

		public ShopCheckThread(final ProgressDialog dialog, final Handler handler) {
			super();

			this.dialog = dialog;
			this.handler = handler;
		}

		@Override
		public final void run() {
			// Runs on this worker thread, keeping the store calls off the UI thread.
			boolean success = CameraStore.getInstance().purchaseProduct("com.talmedor.bduck.camera.set00");
			boolean updateAvailable = CameraStore.getInstance().hasPendingDownloads();

			// The spinner closes before the outcome is posted, so it never overlaps the result
			// dialog.
			this.dialog.dismiss();

			this.handler.post(new Runnable() {
				@SuppressWarnings("synthetic-access")
				@Override
				public final void run() {
					// Three outcomes: failure alert, the update prompt when downloads are pending,
					// or a note that content is already current.
					if (success == false) {
						AlertDialog.Builder builder = new Builder(TitleActivity.this);
						builder.setTitle(R.string.app_name);
						builder.setMessage(R.string.SHOPVIEW_DOWNLOAD_FAIL);
						builder.setPositiveButton(R.string.COMMON_OK, null);
						builder.create().show();
					} else if (updateAvailable) {
						showUpdateDialog();
					} else {
						AlertDialog.Builder builder = new Builder(TitleActivity.this);
						builder.setTitle(R.string.app_name);
						builder.setMessage(R.string.SHOPVIEW_LATEST_CONTENT);
						builder.setPositiveButton(R.string.COMMON_OK, null);
						builder.create().show();
					}
				}
			});
		}
	}


	/*
	 * Starts the given frame animation
	 */
	private class AnimationStarter implements Runnable {
		private final AnimationDrawable drawable;

		public AnimationStarter(final AnimationDrawable animationDrawable) {
			this.drawable = animationDrawable;
		}

		@Override
		public final void run() {
			// Starting the frame animation from the posted task is the only job of this runnable.
			this.drawable.start();
		}
	}

	/*
	 * Downloads pending content, reporting to the activity's handler
	 */
	private class AppUpdateThread extends Thread {
		public AppUpdateThread(final Handler handler) {
			super();
		}

		@SuppressWarnings("synthetic-access")
		@Override
		public final void run() {
			// Uses the activity's handler field, which relies on the message codes 0, 1 and 2
			// handled at the top of the class.
			CameraStore.getInstance().processDownloadQueue(handler);
		}
	}

	/**
	 * Waits on a worker thread, then fades the splash image out on the thread that owns the
	 * handler.
	 */
	private class SplashFadeThread extends Thread {
		private final Handler handler;

		public SplashFadeThread(final Handler handler) {
			super();

			this.handler = handler;
		}

		@Override
		public final void run() {
			try {
				// Keep splash screen visible for 2 seconds
				Thread.sleep(2000);

				this.handler.post(new Runnable() {
					@Override
					public void run() {
						// Create animation
						AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
						fade.setDuration(500);
						fade.setInterpolator(new AccelerateInterpolator());
						// The activity listens so that the end of the fade triggers the content
						// checks.
						fade.setAnimationListener(TitleActivity.this);

						ImageView splash = (ImageView) TitleActivity.this.findViewById(R.id.title_splash);
						splash.setAnimation(fade);
						// Hiding before starting lets the fade play while the view still draws its
						// animation, then leaves the splash hidden once it ends.
						splash.setVisibility(View.INVISIBLE);
						fade.start();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
