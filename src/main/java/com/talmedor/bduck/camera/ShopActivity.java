/*
 * Shows a swipeable pager of store products, each with a description image and a row of page
 * indicators, and sells them through in-app billing. onCreate binds the billing service, and
 * BillingSetupListener sets billingReady once setup succeeds. Tapping a product
 * (ItemClickListener) either offers pending downloads or records pendingSku and queries the
 * inventory; InventoryQueryListener then treats an owned item as bought or launches the buy
 * intent, whose result comes back through onActivityResult to the helper, which holds
 * PurchaseFinishedListener. After a purchase, ShopCheckThread asks CameraStore to register the
 * product and check for downloads, and DownloadThread reports progress to DownloadHandler on the
 * main thread.
 */
package com.talmedor.bduck.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talmedor.bduck.camera.billing.BillingHelper;
import com.talmedor.bduck.camera.billing.BillingResult;
import com.talmedor.bduck.camera.billing.Inventory;
import com.talmedor.bduck.camera.billing.InventoryListener;
import com.talmedor.bduck.camera.billing.Purchase;
import com.talmedor.bduck.camera.billing.PurchaseListener;
import com.talmedor.bduck.camera.billing.SetupListener;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own page-change and close-button listener; the nested static classes each keep a
 * reference to this activity and read or write its package-private fields directly.
 */
public class ShopActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * One map per product, read by the key "descriptionImage"; a list index is also the pager
	 * position and the indicator tag for that product.
	 */
	private ArrayList<HashMap<String, String>> pageData;
	/**
	 * Index into pageData of the page on screen; updateIndicators highlights the indicator whose
	 * tag equals it.
	 */
	private int currentPage;
	
	BillingHelper billingHelper;
	/**
	 * Stays false until BillingSetupListener reports a successful setup; until then
	 * ItemClickListener only shows a "connecting" toast.
	 */
	boolean billingReady;
	/**
	 * SKU of the last tapped product, taken from its view tag; the inventory listener, purchase
	 * listener and ShopCheckThread all read it later, so only one purchase is tracked at a time.
	 */
	String pendingSku;
	
	/**
	 * Spinner shown during the inventory query; InventoryQueryListener dismisses it and sets it
	 * back to null.
	 */
	ProgressDialog purchaseDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("ShopActivity", "onCreate");
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);        
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.shop_view);
		
		// Initialize 
		currentPage = 0;
		// The first entry is read a few lines below, so an empty product list would throw
		// IndexOutOfBoundsException there.
		pageData = CameraStore.getInstance().loadProductList();
		
        ImageButton button_close	= (ImageButton) findViewById(R.id.shop_button_close);
        // onClick casts the tag to Byte, so the tag must be a boxed byte, not an int.
        button_close.setTag((byte)1);
        button_close.setOnClickListener(this);
        
        String imageName = pageData.get(currentPage).get("descriptionImage");
		Bitmap bitmap = CameraStore.getInstance().loadShopImage(imageName);
		ImageView view = (ImageView) findViewById(R.id.shop_description);
		view.setImageBitmap(bitmap);
        
		// Set indicators
		LinearLayout indicators = (LinearLayout) findViewById(R.id.shop_indicator_layout);
		// One indicator per product, tagged with its Integer index so updateIndicators can find it
		// by tag; three products give tags 0, 1 and 2.
		for (int i = 0; i < pageData.size(); i++) {
			ImageView indicator = new ImageView(this);
			indicator.setImageResource(R.drawable.page_indicator_01);
			indicator.setPadding(5, 0, 5, 0);
			indicator.setTag(i);
			indicators.addView(indicator);
		}
		updateIndicators();
		
		// Build adapter
		ShopPagerAdapter adapter = new ShopPagerAdapter(this, this, pageData);
		
		// Set pager
		ViewPager pager = (ViewPager) findViewById(R.id.shop_pager);
		pager.setAdapter(adapter);
		// The page listener is attached after the initial item is set, so page 0 never reaches
		// onPageSelected; that is why its image is loaded by hand above.
		pager.setCurrentItem(currentPage);
		pager.setOnPageChangeListener(this);
		
		// Enable Google In-App Billing
		String key = NetworkManager.decode("");
		billingReady = false;
		billingHelper = new BillingHelper(this, key);
		BillingHelper helper = billingHelper;
		SetupListener setupListener = new BillingSetupListener(this);
		// Setup runs inline on the helper's fields and refuses to run twice on the same helper.
		if (helper.setupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		helper.logDebug("Starting in-app billing setup.");
		helper.serviceConnection = new BillingHelper.SetupConnection(helper, setupListener);
		// Bind to the billing service if the device offers it; setup finishes in the listener
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// A service intent must name its package (the store app's) to be bound
		serviceIntent.setPackage("com.android.vending");
		// With no service answering the bind intent, setup fails at once: the listener gets a
		// non-success result, shows the failure toast, and billingReady stays false.
		if (!helper.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			helper.context.bindService(serviceIntent, helper.serviceConnection, Context.BIND_AUTO_CREATE);
		} else {
			setupListener.onIabSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		pageData = null;
		
		if (billingHelper != null) {
			BillingHelper helper = billingHelper;
			helper.logDebug("Disposing.");
			// Teardown reverses setup: clears setupDone, unbinds only when a connection object
			// exists, drops the service and purchase listener, then forgets the helper.
			helper.setupDone = false;
			if (helper.serviceConnection != null) {
				helper.logDebug("Unbinding from service.");
				if (helper.context != null) {
					helper.context.unbindService(helper.serviceConnection);
				}
				helper.serviceConnection = null;
				helper.service = null;
				helper.purchaseListener = null;
			}
			billingHelper = null;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session spans onStart to onStop.
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onClick(View view) {
		// Only views tagged with a Byte may use this listener; the close button is the only one
		// wired here.
		byte tag = (Byte) view.getTag();
		switch (tag) {
		case 1:
			SoundManager.getInstance().playSound(2);
			// Returns the launching intent itself as the result, with byte 1 under the INTENT_TAG
			// key, so the caller sees the same answer as for the back key.
			Intent data1 = getIntent();
			data1.putExtra(getString(R.string.INTENT_TAG), (byte) 1);
			setResult(Activity.RESULT_OK, data1);
			finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back key behaves exactly like the close button.
		SoundManager.getInstance().playSound(2);
		Intent data1 = getIntent();
		data1.putExtra(getString(R.string.INTENT_TAG), (byte) 1);
		setResult(Activity.RESULT_OK, data1);
		finish();
	}
	
	/**
	 * Walks the indicators by index and relies on each child's tag being its index; with
	 * currentPage 1 of 3, tag 1 gets page_indicator_02 and tags 0 and 2 get page_indicator_01.
	 */
	private void updateIndicators() {
		LinearLayout indicators = (LinearLayout) findViewById(R.id.shop_indicator_layout);
		int count = indicators.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView indicator = (ImageView) indicators.findViewWithTag(i);
			if (i == currentPage) {
				indicator.setImageResource(R.drawable.page_indicator_02);
			} else {
				indicator.setImageResource(R.drawable.page_indicator_01);
			}
		}
	}
	
	// Page selected: show its description image and move the indicator
	@Override
	public final void onPageSelected(int position) {
		// The pager position doubles as the pageData index.
		currentPage = position;

		// Load image
		String imageName = pageData.get(currentPage).get("descriptionImage");
		Bitmap bitmap = CameraStore.getInstance().loadShopImage(imageName);
		// Change image
		ImageView view = (ImageView) findViewById(R.id.shop_description);
		view.setImageBitmap(bitmap);
		
		updateIndicators();
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) { }
	
	@Override
	public final void onPageScrollStateChanged(int state) { }
	
	/**
	 * These listeners are built once per activity instance during field setup and each holds the
	 * activity.
	 */
	View.OnClickListener itemClickListener = new ItemClickListener(this);
	
	/**
	 * Handed to each inventory query started from ItemClickListener.
	 */
	InventoryListener inventoryListener = new InventoryQueryListener(this);
	
	/**
	 * Stored on the helper when the buy flow launches, so the purchase result reaches it.
	 */
	PurchaseListener purchaseListener = new PurchaseFinishedListener(this);
	
	// Download
	ProgressDialog downloadDialog;
	
	/**
	 * A no-argument Handler binds to the looper of the thread building the activity, the main
	 * thread, so DownloadThread's messages are handled on the UI thread.
	 */
	Handler downloadHandler = new DownloadHandler(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.d("ShopActivity", "onActivityResult handled by _iapHelper");
		} else {
			super.onActivityResult(requestCode, resultCode, data);	
		}
	}

	/**
	 * Decides what a product tap does: wait for billing, offer pending downloads first, or start
	 * the purchase by querying the inventory.
	 */
	static final class ItemClickListener implements View.OnClickListener {
		final ShopActivity activity;

		ItemClickListener(ShopActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			SoundManager.getInstance().playSound(3);

			if (!this.activity.billingReady) {
				this.activity.runOnUiThread(new ToastMessage(this.activity, this.activity.getString(R.string.SHOPVIEW_GOOGLE_IAB_CONNECTING)));
			} else if (CameraStore.getInstance().hasPendingDownloads()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.SHOPVIEW_ASK_UPDATE);
				builder.setPositiveButton(R.string.COMMON_YES, new StartDownloadListener(this.activity));
				builder.setNegativeButton(R.string.COMMON_LATER, new DownloadLaterListener(this.activity));
				builder.setOnCancelListener(new DownloadLaterCancelListener(this.activity));
				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				// Product views carry their SKU as a String tag.
				this.activity.pendingSku = (String) v.getTag();
				// Indeterminate and cancelable, with an empty title.
				this.activity.purchaseDialog = ProgressDialog.show(this.activity, "", this.activity.getString(R.string.PHOTOEDITVIEW_PROCESSING), true, true);

				BillingHelper helper = this.activity.billingHelper;
				InventoryListener listener = this.activity.inventoryListener;
				// Bound to the clicking thread's looper and passed to the query thread along with
				// the listener.
				Handler handler = new Handler();
				helper.checkSetupDone("queryInventory");
				helper.startAsyncOperation("refresh inventory");
				new Thread(new BillingHelper.InventoryQuery(helper, handler, listener)).start();
			}
		}
	}

	/**
	 * Runs the store's download queue off the main thread; progress and the outcome arrive as
	 * messages on downloadHandler.
	 */
	static final class DownloadThread extends Thread {
		final ShopActivity activity;

		DownloadThread(ShopActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void run() {
			CameraStore.getInstance().processDownloadQueue(this.activity.downloadHandler);
		}
	}

	/**
	 * Shows a long toast; posted through runOnUiThread so listeners running on other threads can
	 * use it.
	 */
	static final class ToastMessage implements Runnable {
		final ShopActivity activity;
		private final String message;
		private final int duration;

		ToastMessage(ShopActivity activity, String message) {
			this.activity = activity;
			this.message = message;
			this.duration = Toast.LENGTH_LONG;
		}

		@Override
		public final void run() {
			Toast.makeText(this.activity, this.message, this.duration).show();
		}
	}

	static final class InventoryQueryListener implements InventoryListener {
		final ShopActivity activity;

		InventoryQueryListener(ShopActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
			Log.d("ShopActivity", "onQueryInventoryFinished: " + result.response);
			// The spinner is dismissed first so it closes on success and on failure alike.
			if (this.activity.purchaseDialog != null) {
				this.activity.purchaseDialog.dismiss();
				this.activity.purchaseDialog = null;
			}
			if (result.isFailure()) {
				this.activity.runOnUiThread(new ToastMessage(this.activity, this.activity.getString(R.string.SHOPVIEW_GOOGLE_IAB_CONNECT_FAILED)));
				return;
			}
			// purchaseMap is keyed by SKU, so a non-null entry means the tapped product is already
			// owned.
			Purchase product = inventory.purchaseMap.get(this.activity.pendingSku);
			// Already owned: skip the purchase flow and fetch the content
			if (product != null) {
				Log.d("ShopActivity", "payload: " + product.developerPayload);
				// An owned product goes down the same path as a fresh purchase: marked purchased,
				// then ShopCheckThread registers it and checks for downloads.
				CameraStore.getInstance().markPurchased();
				this.activity.runOnUiThread(new ToastMessage(this.activity, this.activity.getString(R.string.SHOPVIEW_SAMSUNG_ALREADY_PURCHASED)));
				Log.d("ShopActivity", "preparedDownload");
				// This Handler is tied to the calling thread's looper; ShopCheckThread posts its
				// result dialog through it.
				Handler handler = new Handler();
				ProgressDialog progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(R.string.SHOPVIEW_CHECK_UPDATE), true);
				new ShopCheckThread(this.activity, progressDialog, handler).start();
				return;
			}
			// Not owned yet: launch the purchase flow
			BillingHelper helper = this.activity.billingHelper;
			Activity purchaseActivity = this.activity;
			String sku = this.activity.pendingSku;
			PurchaseListener listener = this.activity.purchaseListener;
			helper.checkSetupDone("launchPurchaseFlow");
			helper.startAsyncOperation("launchPurchaseFlow");
			if ("inapp".equals("subs") && !helper.subscriptionsSupported) {
				BillingResult failure = new BillingResult(-1009, "Subscriptions are not available.");
				if (listener != null) {
					listener.onIabPurchaseFinished(failure, null);
				}
				return;
			}
			try {
				helper.logDebug("Constructing buy intent for " + sku + ", item type: inapp");
				// Asks the billing service, API version 3, for a buy intent for the pending SKU as
				// an "inapp" item.
				Bundle buyIntentBundle = helper.service.getBuyIntent(3, helper.context.getPackageName(), sku, "inapp", "");
				int response = helper.getResponseCodeFromBundle(buyIntentBundle);
				// A non-zero response ends the flow and passes that same code to the purchase
				// listener as a failure.
				if (response != 0) {
					helper.logError("Unable to buy item, Error response: " + BillingHelper.getResponseDesc(response));
					BillingResult failure = new BillingResult(response, "Unable to buy item");
					if (listener != null) {
						listener.onIabPurchaseFinished(failure, null);
					}
					return;
				}
				PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
				helper.logDebug("Launching buy intent for " + sku + ". Request code: 90572");
				// Request code, listener and item type are stored on the helper so
				// handleActivityResult can match the returning result and route it.
				helper.requestCode = 90572;
				helper.purchaseListener = listener;
				helper.purchasingItemType = "inapp";
				// The buy screen's result comes back through onActivityResult with request code
				// 90572.
				purchaseActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), 90572, new Intent(), 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				helper.logError("SendIntentException while launching purchase flow for sku " + sku);
				e.printStackTrace();
				BillingResult failure = new BillingResult(-1004, "Failed to send intent.");
				if (listener != null) {
					listener.onIabPurchaseFinished(failure, null);
				}
			} catch (RemoteException e) {
				helper.logError("RemoteException while launching purchase flow for sku " + sku);
				e.printStackTrace();
				BillingResult failure = new BillingResult(-1001, "Remote exception while starting purchase flow");
				if (listener != null) {
					listener.onIabPurchaseFinished(failure, null);
				}
			}
		}
	}

	/**
	 * Ends the buy flow: shows a toast on failure, and on success continues into the same content
	 * check as an owned product.
	 */
	static final class PurchaseFinishedListener implements PurchaseListener {
		final ShopActivity activity;

		PurchaseFinishedListener(ShopActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onIabPurchaseFinished(BillingResult result, Purchase product) {
			Log.d("ShopActivity", "onIabPurchaseFinished:" + result.response);
			if (result.isFailure()) {
				Log.d("ShopActivity", "### Purchase Error: " + result);
				// Failures with response -1005 get no toast; all other failures show the
				// connect-failed message.
				if (result.response != -1005) {
					this.activity.runOnUiThread(new ToastMessage(this.activity, this.activity.getString(R.string.SHOPVIEW_GOOGLE_IAB_CONNECT_FAILED)));
				}
			} else if (verifyDeveloperPayload(product)) {
				Log.d("ShopActivity", "" + product.sku);
				// The returned SKU must match pendingSku, ignoring case; otherwise a failure toast
				// with "(Invalid product sku)" is shown and nothing is marked purchased.
				if (product.sku.equalsIgnoreCase(this.activity.pendingSku)) {
					CameraStore.getInstance().markPurchased();
					this.activity.runOnUiThread(new ToastMessage(this.activity, this.activity.getString(R.string.SHOPVIEW_SAMSUNG_PURCHASE_COMPLETED)));
					Log.d("ShopActivity", "preparedDownload");
					Handler handler = new Handler();
					ProgressDialog progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(R.string.SHOPVIEW_CHECK_UPDATE), true);
					new ShopCheckThread(this.activity, progressDialog, handler).start();
					return;
				}
				Log.d("ShopActivity", "### Purchase Error: Invalid product sku");
				this.activity.runOnUiThread(new ToastMessage(this.activity, this.activity.getString(R.string.SHOPVIEW_SAMSUNG_PURCHASE_FAILED) + " (Invalid product sku)"));
			}
		}

		/**
		 * Logs the payload and returns true for every purchase.
		 */
		private static boolean verifyDeveloperPayload(Purchase p) {
			Log.d("ShopActivity", "verifyDeveloperPayload: " + p.developerPayload);
			return true;
		}
	}

	/**
	 * Runs on the main thread and drives downloadDialog: what 0 means the download failed, 1 that
	 * it finished, and 2 carries an Integer progress value in obj.
	 */
	static final class DownloadHandler extends Handler {
		final ShopActivity activity;

		DownloadHandler(ShopActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void handleMessage(Message message) {
			switch (message.what) {
				case 0:
					// StartDownloadListener must have created downloadDialog before any message
					// arrives.
					this.activity.downloadDialog.dismiss();
					AlertDialog.Builder builder0 = new AlertDialog.Builder(this.activity);
					builder0.setTitle(R.string.app_name);
					builder0.setMessage(R.string.SHOPVIEW_DOWNLOAD_FAIL);
					builder0.setPositiveButton(R.string.COMMON_OK, null);
					builder0.create().show();
					return;
				case 1:
					this.activity.downloadDialog.dismiss();
					AlertDialog.Builder builder1 = new AlertDialog.Builder(this.activity);
					builder1.setTitle(R.string.app_name);
					builder1.setMessage(R.string.SHOPVIEW_DOWNLOAD_FINISH);
					builder1.setPositiveButton(R.string.COMMON_OK, null);
					builder1.create().show();
					return;
				case 2:
					this.activity.downloadDialog.setProgress(((Integer) message.obj).intValue());
					return;
				default:
					return;
			}
		}
	}

	/**
	 * Called after the service connection finishes setup, or directly from onCreate when no
	 * billing service exists.
	 */
	static final class BillingSetupListener implements SetupListener {
		final ShopActivity activity;

		BillingSetupListener(ShopActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onIabSetupFinished(BillingResult result) {
			Log.d("ShopActivity", "onIabSetupFinished: " + result.response);
			// Any non-success result shows the failure toast and leaves billingReady false.
			if (!result.isSuccess()) {
				this.activity.runOnUiThread(new ToastMessage(this.activity, this.activity.getString(R.string.SHOPVIEW_GOOGLE_IAB_CONNECT_FAILED)));
			} else {
				this.activity.billingReady = true;
			}
		}
	}

	/**
	 * Registers pendingSku with the store off the main thread, then checks for pending downloads,
	 * closes the passed progress dialog and posts a result dialog through the given handler.
	 */
	static final class ShopCheckThread extends Thread {
		final ShopActivity activity;
		private final ProgressDialog dialog;
		private final Handler handler;

		ShopCheckThread(ShopActivity activity, ProgressDialog dialog, Handler handler) {
			this.activity = activity;
			this.dialog = dialog;
			this.handler = handler;
		}

		@Override
		public final void run() {
			boolean success = CameraStore.getInstance().purchaseProduct(this.activity.pendingSku);
			// Checked after the purchase is registered, so downloads added for the new product are
			// counted.
			boolean updateAvailable = CameraStore.getInstance().hasPendingDownloads();
			this.dialog.dismiss();
			this.handler.post(new CheckResultDialog(this, success, updateAvailable));
		}

		/**
		 * Picks one of three dialogs: failure, an offer to download (the same one
		 * ItemClickListener shows), or a notice that the content is already up to date.
		 */
		static final class CheckResultDialog implements Runnable {
			final ShopCheckThread owner;
			private final boolean succeeded;
			private final boolean updateAvailable;

			CheckResultDialog(ShopCheckThread thread, boolean succeeded, boolean updateAvailable) {
				this.owner = thread;
				this.succeeded = succeeded;
				this.updateAvailable = updateAvailable;
			}

			@Override
			public final void run() {
				AlertDialog.Builder builder;
				AlertDialog dialog;
				if (!this.succeeded) {
					builder = new AlertDialog.Builder(this.owner.activity);
					builder.setTitle(R.string.app_name);
					builder.setMessage(R.string.SHOPVIEW_DOWNLOAD_FAIL);
					builder.setPositiveButton(R.string.COMMON_OK, null);
					dialog = builder.create();
					dialog.show();
				} else if (this.updateAvailable) {
					builder = new AlertDialog.Builder(this.owner.activity);
					builder.setTitle(R.string.app_name);
					builder.setMessage(R.string.SHOPVIEW_ASK_UPDATE);
					builder.setPositiveButton(R.string.COMMON_YES, new StartDownloadListener(this.owner.activity));
					builder.setNegativeButton(R.string.COMMON_LATER, new DownloadLaterListener(this.owner.activity));
					builder.setOnCancelListener(new DownloadLaterCancelListener(this.owner.activity));
					dialog = builder.create();
					dialog.show();
				} else {
					builder = new AlertDialog.Builder(this.owner.activity);
					builder.setTitle(R.string.app_name);
					builder.setMessage(R.string.SHOPVIEW_LATEST_CONTENT);
					builder.setPositiveButton(R.string.COMMON_OK, null);
					dialog = builder.create();
					dialog.show();
				}
			}
		}
	}

	/**
	 * Yes button of the download offer: builds the horizontal, non-cancelable progress dialog and
	 * starts DownloadThread.
	 */
	static final class StartDownloadListener implements DialogInterface.OnClickListener {
		final ShopActivity activity;

		StartDownloadListener(ShopActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// downloadDialog is assigned before the thread starts, because DownloadHandler reads
			// it for every message.
			this.activity.downloadDialog = new ProgressDialog(this.activity);
			this.activity.downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.activity.downloadDialog.setMessage(this.activity.getString(R.string.SHOPVIEW_DOWNLOADING));
			this.activity.downloadDialog.setCancelable(false);
			this.activity.downloadDialog.setProgress(0);
			this.activity.downloadDialog.show();
			new DownloadThread(this.activity).start();
		}
	}

	/**
	 * "Later" button of the download offer; shows the same notice as cancelling the offer.
	 */
	static final class DownloadLaterListener implements AlertDialog.OnClickListener {
		final ShopActivity activity;

		DownloadLaterListener(ShopActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.SHOPVIEW_DOWNLOAD_LATER);
			builder.setPositiveButton(R.string.COMMON_OK, null);
			builder.create().show();
		}
	}

	/**
	 * Cancelling the download offer, for example with the back key, shows the same "download
	 * later" notice as the Later button.
	 */
	static final class DownloadLaterCancelListener implements AlertDialog.OnCancelListener {
		final ShopActivity activity;

		DownloadLaterCancelListener(ShopActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onCancel(DialogInterface dialog) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.SHOPVIEW_DOWNLOAD_LATER);
			builder.setPositiveButton(R.string.COMMON_OK, null);
			builder.create().show();
		}
	}
}
