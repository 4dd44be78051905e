package com.talmedor.bduck.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmedor.bduck.camera.billing.BillingHelper;
import com.talmedor.bduck.camera.billing.BillingHelper$1;
import com.talmedor.bduck.camera.billing.BillingResult;
import com.talmedor.bduck.camera.billing.InventoryListener;
import com.talmedor.bduck.camera.billing.PurchaseListener;
import com.talmedor.bduck.camera.billing.SetupListener;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ArrayList<HashMap<String, String>> pageData;
	private int currentPage;
	
	BillingHelper billingHelper;
	boolean billingReady;
	String pendingSku;
	
	ProgressDialog purchaseDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("ShopActivity", "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);        
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.shop_view);
		
		// Initialize 
		currentPage = 0;
		pageData = CameraStore.getInstance().loadProductList();
		
        ImageButton button_close	= (ImageButton) findViewById(R.id.shop_button_close);
        button_close.setTag((byte)1);
        button_close.setOnClickListener(this);
        
        String imageName = pageData.get(currentPage).get("descriptionImage");
		Bitmap bitmap = CameraStore.getInstance().loadShopImage(imageName);
		ImageView view = (ImageView) findViewById(R.id.shop_description);
		view.setImageBitmap(bitmap);
        
		// Set indicators
		LinearLayout indicators = (LinearLayout) findViewById(R.id.shop_indicator_layout);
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
		pager.setCurrentItem(currentPage);
		pager.setOnPageChangeListener(this);
		
		// Enable Google In-App Billing
		String key = NetworkManager.decode("");
		billingReady = false;
		billingHelper = new BillingHelper(this, key);
		BillingHelper helper = billingHelper;
		SetupListener setupListener = new ShopActivity$7(this);
		if (helper.setupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		helper.logDebug("Starting in-app billing setup.");
		helper.serviceConnection = new BillingHelper$1(helper, setupListener);
		// Bind to the billing service if the device offers it; setup finishes in the listener
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// A service intent must name its package (the store app's) to be bound
		serviceIntent.setPackage("com.android.vending");
		if (!helper.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			helper.context.bindService(serviceIntent, helper.serviceConnection, 1);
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
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onClick(View view) {
		byte tag = (Byte) view.getTag();
		switch (tag) {
		case 1:
			SoundManager.getInstance().playSound(2);
			Intent data1 = getIntent();
			data1.putExtra(getString(R.string.INTENT_TAG), (byte) 1);
			setResult(Activity.RESULT_OK, data1);
			finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		SoundManager.getInstance().playSound(2);
		Intent data1 = getIntent();
		data1.putExtra(getString(R.string.INTENT_TAG), (byte) 1);
		setResult(Activity.RESULT_OK, data1);
		finish();
	}
	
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
	
	View.OnClickListener itemClickListener = new ShopActivity$1(this);
	
	InventoryListener inventoryListener = new ShopActivity$4(this);
	
	PurchaseListener purchaseListener = new ShopActivity$5(this);
	
	// Download
	ProgressDialog downloadDialog;
	
	Handler downloadHandler = new ShopActivity$6(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.d("ShopActivity", "onActivityResult handled by _iapHelper");
		} else {
			super.onActivityResult(requestCode, resultCode, data);	
		}
	}
	
}
