package com.talmedor.bduck.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.android.vending.billing.BillingServiceStandIn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Walks the app as a user would: the launcher start, then each screen's result handed back to the hub. */
final class TestSupport {
	private TestSupport() {
	}

	static MainActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/** The screen the activity started last, started for real as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the child's finished result back to the one that started it for the request code. */
	static void returnResult(Activity from, Activity child) {
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Registers the billing stand-in as the store app's service, as a device with the store app has it. */
	static void registerBillingService() {
		Intent intent = new Intent(BillingServiceStandIn.BIND).setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = BillingServiceStandIn.class.getName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
		IBinder binder = Robolectric.buildService(BillingServiceStandIn.class).create().get().onBind(intent);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), binder);
	}

	/** Lets the app's threads and the main looper run until done holds, for five seconds at most. */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Writes a photo as the camera app would: a JPEG of the given size at temp.jpg. */
	static void writePhoto(int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "jpg", new File(RuntimeEnvironment.getApplication().getFilesDir(), CameraStore.TEMP_PHOTO_FILENAME));
	}

	/** From the launcher through New and a camera capture to the editor on a new photo. */
	static PhotoEditActivity openNewEditor() throws Exception {
		MainActivity main = launch();
		TitleActivity title = next(main);
		title.findViewById(R.id.title_button_new).performClick();
		returnResult(main, title);
		PhotoPickerActivity picker = next(main);
		writePhoto(640, 480);
		picker.getIntent().putExtra(picker.getString(R.string.INTENT_TAG), (byte) 2);
		picker.setResult(Activity.RESULT_OK, picker.getIntent());
		picker.finish();
		returnResult(main, picker);
		return next(main);
	}
}
