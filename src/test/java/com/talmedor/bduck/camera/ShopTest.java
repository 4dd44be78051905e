/*
 * Tests the shop screen opened from the editor. It covers the product pager with a description
 * colour and indicators per page, and closing back to the editor. It also covers the purchase
 * button when the store cannot be reached, when downloads are still queued, when the buy screen is
 * left unpaid, and when a paid or owned answer fails verification. The helpers read state back
 * from views: the description's first pixel, the indicators' resource ids, and the purchase button
 * found by its tag.
 */
package com.talmedor.bduck.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.vending.billing.BillingServiceStandIn;

import java.io.ObjectOutputStream;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * This product id is both the purchase button's view tag and the sku that the store's buy
	 * screen receives.
	 */
	static final String SET00 = "com.talmedor.bduck.camera.set00";

	static ShopActivity openShop(PhotoEditActivity edit) {
		edit.findViewById(R.id.photoedit_button_shop).performClick();
		return TestSupport.next(edit);
	}

	static int descriptionColor(ShopActivity shop) {
		Bitmap b = ((BitmapDrawable) ((ImageView) shop.findViewById(R.id.shop_description)).getDrawable()).getBitmap();
		// Masking drops the alpha byte, so the asserts compare only the RGB of the top-left pixel.
		return b.getPixel(0, 0) & 0xffffff;
	}

	static int indicator(ShopActivity shop, int i) {
		ImageView v = (ImageView) ((LinearLayout) shop.findViewById(R.id.shop_indicator_layout)).getChildAt(i);
		// Returns the drawable resource the indicator was created from. The asserts expect
		// page_indicator_02 on the current page and page_indicator_01 on the others.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static void swipeLeft(View v) {
		// Starts 10 pixels in from the right edge at mid-height. Then five moves, 20 ms apart,
		// each step left by x/5 and end at 0. With x = 470 the moves go to 376, 282, 188, 94 and
		// 0.
		int y = v.getHeight() / 2, x = v.getWidth() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int t = 1; t <= 5; t++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, t * 20, MotionEvent.ACTION_MOVE, x - t * x / 5, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 0, y, 0));
	}

	/** Clicks the first product's purchase button and waits for the inventory query to come back. */
	static void purchase(ShopActivity shop) throws Exception {
		shop.findViewById(R.id.shop_pager).findViewWithTag(SET00).performClick();
		// until returns quietly after its 500 tries, so a query that never ends shows up as the
		// following asserts failing.
		TestSupport.until(() -> shop.purchaseDialog == null);
	}

	@Test
	public void productsPageWithIndicatorsAndCloseReturnsToTheEditor() throws Exception {
		TestSupport.registerBillingService();
		PhotoEditActivity edit = TestSupport.openNewEditor();
		ShopActivity shop = openShop(edit);
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.photoedit_tool_layout).getVisibility());
		ViewPager pager = (ViewPager) shop.findViewById(R.id.shop_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0xffe082, descriptionColor(shop));
		assertEquals(R.drawable.page_indicator_02, indicator(shop, 0));
		assertEquals(R.drawable.page_indicator_01, indicator(shop, 1));
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(0xc5e1a5, descriptionColor(shop));
		assertEquals(R.drawable.page_indicator_01, indicator(shop, 0));
		assertEquals(R.drawable.page_indicator_02, indicator(shop, 1));
		assertNotNull(pager.findViewWithTag(SET00));
		shop.findViewById(R.id.shop_button_close).performClick();
		TestSupport.returnResult(edit, shop);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.photoedit_tool_layout).getVisibility());
	}

	@Test
	public void purchaseWaitsForTheStoreAndForPendingDownloads() throws Exception {
		PhotoEditActivity edit = TestSupport.openNewEditor();
		// No billing service yet: setup fails and the button only says it is connecting
		ShopActivity shop = openShop(edit);
		assertEquals(shop.getString(R.string.SHOPVIEW_GOOGLE_IAB_CONNECT_FAILED), ShadowToast.getTextOfLatestToast());
		purchase(shop);
		assertEquals(shop.getString(R.string.SHOPVIEW_GOOGLE_IAB_CONNECTING), ShadowToast.getTextOfLatestToast());
		shop.onBackPressed();
		// Leaving by back press hands the editor a result whose INTENT_TAG extra the test expects
		// to be 1.
		assertEquals(1, shadowOf(shop).getResultIntent().getByteExtra(shop.getString(R.string.INTENT_TAG), (byte) 0));
		TestSupport.returnResult(edit, shop);

		TestSupport.registerBillingService();
		Vector<DownloadTask> queue = new Vector<DownloadTask>();
		queue.add(new DownloadTask(0, CameraStore.DOWNLOAD_URL, "", null));
		// One pending DownloadTask in the queue file makes the next purchase ask for an update
		// first instead of opening the buy screen.
		ObjectOutputStream out = new ObjectOutputStream(edit.openFileOutput(CameraStore.DOWNLOAD_QUEUE_FILENAME, 0));
		out.writeObject(queue);
		out.close();
		shop = openShop(edit);
		purchase(shop);
		assertEquals(shop.getString(R.string.SHOPVIEW_ASK_UPDATE), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(shop).getLastIntentSenderRequest());
	}

	@Test
	public void purchaseEndsUnpaidAndNothingVerifiesWithTheEmptyKey() throws Exception {
		TestSupport.registerBillingService();
		ShopActivity shop = openShop(TestSupport.openNewEditor());
		String failed = shop.getString(R.string.SHOPVIEW_GOOGLE_IAB_CONNECT_FAILED);
		// Not owned: the store's buy screen opens, and leaving it unpaid is a user cancel, with no message
		purchase(shop);
		ShadowActivity.IntentSenderRequest request = shadowOf(shop).getLastIntentSenderRequest();
		Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The buy screen is built from the started intent and runs to its finish. Its result code
		// and intent are then fed back under the shop's request code.
		Activity store = Robolectric.buildActivity(BillingServiceStandIn.StoreScreen.class, screen).setup().get();
		assertEquals(SET00, screen.getStringExtra("sku"));
		shadowOf(shop).callOnActivityResult(request.requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
		assertNull(ShadowToast.getLatestToast());

		// A paid answer the store did not sign for the key fails verification
		purchase(shop);
		// The old request is the first argument and is evaluated before the reassignment, so this
		// checks that the second purchase opened a new buy screen and keeps that new request.
		assertNotSame(request, request = shadowOf(shop).getLastIntentSenderRequest());
		Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk")
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + SET00 + "\",\"developerPayload\":\"\"}");
		shadowOf(shop).callOnActivityResult(request.requestCode, Activity.RESULT_OK, paid);
		assertEquals(failed, ShadowToast.getTextOfLatestToast());

		// An item the store owns does not verify either: the query fails, with no buy screen and no download
		ShadowToast.reset();
		// Owning must come after the shop has bound, because a new bind clears the owned list.
		BillingServiceStandIn.own(SET00);
		purchase(shop);
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
		// The request is still the previous one, so no buy screen was opened.
		assertSame(request, shadowOf(shop).getLastIntentSenderRequest());
	}
}
