/*
 * Edits a captured photo and the decorations layered on it. The photo view is panned, pinched and
 * rotated through its image matrix, and an optional frame image sits over it. Bitmap and
 * byte-array decorations are added as child views of the edit layout and are dragged, scaled and
 * rotated one at a time. Tool buttons carry byte tags that onClick dispatches on. Some tags start
 * picker, drawing, text or shop activities, and onActivityResult turns their results into a new
 * frame or new decorations. Other tags capture the edit layout for saving, sharing or publishing,
 * with the worker threads and callbacks sharing progressDialog. Leaving through the confirm dialog
 * writes the photo matrix, frame name and decorations to a private file. onCreate restores a saved
 * edit through loadEditState unless the INTENT_NEW extra is true.
 */
package com.talmedor.bduck.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.talmedor.bduck.camera.util.DimensionHelper;
import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoEditActivity extends Activity implements OnClickListener,
		OnTouchListener {
	/**
	 * Shows a non-cancelable yes/no dialog. "No" only dismisses it. "Yes" snapshots the edit into
	 * a DecorationData, writes it, and closes the activity.
	 */
	private void confirmBackToTitle() {
		final String title = getString(R.string.app_name);
		final String message = getString(R.string.PHOTOEDITVIEW_BACKTOTITLE);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setNegativeButton(R.string.COMMON_NO, null);
		alertDialogBuilder.setPositiveButton(R.string.COMMON_YES,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DecorationData decorationData = new DecorationData();
						// Captures the nine values of the photo's current image matrix so
						// loadEditState can restore the pan, zoom and rotation with
						// Matrix.setValues.
						float[] transform = new float[9];
						photoView.getImageMatrix().getValues(transform);
						decorationData.setTransform(transform);
						decorationData.setName(frameName);
						Decoration decoration;
						for (int i = 0; i < decorations.size(); i++) {
							decoration = decorations.get(i);
							// Type 0 is cast to BitmapDecoration and type 1 to
							// DataArrayDecoration, and the casts depend on that pairing. Any other
							// type is skipped and is not saved. loadEditState dispatches on the
							// same 0/1 values.
							switch (decoration.getDecorationType()) {
							case 0:
								final BitmapDecoration bitmapDecoration = (BitmapDecoration) decoration;
								decorationData.addImageDecoration(
										bitmapDecoration.getImageType(),
										bitmapDecoration.getImageName(),
										bitmapDecoration.getPositionX(),
										bitmapDecoration.getPositionY(),
										bitmapDecoration.getDecorationScale(),
										bitmapDecoration.getDecorationRotation());
								break;
							case 1:
								final DataArrayDecoration dataArrayDecoration = (DataArrayDecoration) decoration;
								decorationData
										.addDataDecoration(
												dataArrayDecoration.getDataArray(),
												dataArrayDecoration.getPositionX(),
												dataArrayDecoration.getPositionY(),
												dataArrayDecoration.getDecorationScale(),
												dataArrayDecoration.getDecorationRotation());
								break;
							}
						}
						// Persist the edit state; a failed write is ignored
						CameraStore cameraStore = CameraStore.getInstance();
						try {
							FileOutputStream fileOutput = cameraStore.context
									.openFileOutput("edit.bz",
											Context.MODE_PRIVATE);
							ObjectOutputStream objectOutput = new ObjectOutputStream(
									fileOutput);
							objectOutput.writeObject(decorationData);
							objectOutput.close();
							fileOutput.close();
						} catch (Exception e) {
						}
						// Runs whether or not the write succeeded.
						finish();
					}
				});
		AlertDialog dialog = alertDialogBuilder.create();
		dialog.show();
	}

	/**
	 * This is called on every touch event, so the toolsHidden guard makes the animation run once
	 * per gesture. The tool bar slides down by its own height and the back button slides left by
	 * its own width, each over 100 ms. Passing 0 hides the sub-buttons instantly.
	 */
	final void hideTools() {
		if (!toolsHidden) {
			toolsHidden = true;
			hideAllSubButtons(0);
			View layout = findViewById(R.id.photoedit_tool_layout);
			layout.setVisibility(View.INVISIBLE);
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
					layout.getHeight());
			animation.setDuration(100);
			animation.setFillBefore(true);
			animation.setFillAfter(true);
			layout.setAnimation(animation);
			View button = findViewById(R.id.photoedit_button_back);
			button.setVisibility(View.INVISIBLE);
			TranslateAnimation animation2 = new TranslateAnimation(0,
					-button.getWidth(), 0, 0);
			animation2.setDuration(100);
			animation2.setFillBefore(true);
			animation2.setFillAfter(true);
			button.setAnimation(animation2);
			animation.start();
			animation2.start();
		}
	}

	/**
	 * Reverses the slides from hideTools. There is no guard, so the slide-in runs each time the
	 * method is called.
	 */
	final void showTools() {
		View layout = findViewById(R.id.photoedit_tool_layout);
		layout.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				layout.getHeight(), 0);
		animation.setDuration(100);
		animation.setFillBefore(true);
		animation.setFillAfter(true);
		layout.setAnimation(animation);
		View button = findViewById(R.id.photoedit_button_back);
		button.setVisibility(View.VISIBLE);
		TranslateAnimation animation2 = new TranslateAnimation(
				-button.getWidth(), 0, 0, 0);
		animation2.setDuration(100);
		animation2.setFillBefore(true);
		animation2.setFillAfter(true);
		button.setAnimation(animation2);
		animation.start();
		animation2.start();
		toolsHidden = false;
	}

	/**
	 * Fades the tool bar and back button over 300 ms while a launched activity is in front. One
	 * AlphaAnimation is shared, so both views fade in step.
	 */
	private void setToolsVisible(boolean visible) {
		int visibility;
		float fromAlpha;
		float toAlpha;

		if (visible) {
			visibility = View.VISIBLE;
			fromAlpha = 0.0f;
			toAlpha = 1.0f;
		} else {
			visibility = View.INVISIBLE;
			fromAlpha = 1.0f;
			toAlpha = 0.0f;
		}

		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(300);
		final View layout = findViewById(R.id.photoedit_tool_layout);
		layout.setVisibility(visibility);
		layout.setAnimation(animation);
		final View button = findViewById(R.id.photoedit_button_back);
		button.setVisibility(visibility);
		button.setAnimation(animation);
		animation.start();
	}

	/**
	 * Holds the photo matrix at the start of a gesture. Each move rebuilds workMatrix from it, so
	 * changes are measured from the gesture start and do not build up across events.
	 */
	Matrix savedMatrix;
	PointF downPoint;
	Matrix workMatrix;
	PointF midPoint;
	/**
	 * oldDistance and oldAngle are the two-finger baseline. The photo gesture keeps them fixed for
	 * the whole gesture, while the decoration gesture updates them after every move.
	 */
	float oldDistance;
	float oldAngle;
	private ImageView frameView;
	/**
	 * Set while hideTools is in effect, so the slide-out is not restarted during a gesture.
	 */
	boolean toolsHidden = false;
	ProgressDialog progressDialog;
	/**
	 * 0 means idle, 1 means a one-finger drag, and 2 means a two-finger scale and rotate.
	 */
	int touchMode = 0;
	/**
	 * Holds the image name of the chosen frame, which is saved with the edit state. It stays null
	 * until a frame is chosen or restored.
	 */
	String frameName;
	private Bitmap photoBitmap;
	ImageView photoView;
	/**
	 * Holds the decorations in the order they were added, which is also the order they are saved
	 * and restored.
	 */
	ArrayList<Decoration> decorations;
	/**
	 * The decoration last touched or added, which the delete action removes. It is null when
	 * nothing is selected.
	 */
	private Decoration selectedDecoration;

	@Override
	public void onClick(View v) {
		// Every click first fades out all sub-button groups, so opening one group closes any
		// other.
		hideAllSubButtons(300);
		// Every clickable view here is tagged with a Byte: 1 for back, and 2 upward for the tool
		// buttons in resource-array order. The cast depends on that.
		int id = (Byte) v.getTag();
		if (id == 1)
			SoundManager.getInstance().playSound(2);
		else if (id == 14)
			SoundManager.getInstance().playSound(3);
		else
			SoundManager.getInstance().playSound(1);
		// Tags 3, 6 and 9 open sub-button groups. The others start activities with request codes
		// 1009 (decoration picker), 1010 (freehand), 1012 (text) and 1013 (shop), or capture the
		// layout for saving or sharing.
		switch (id) {
		case 1:
			confirmBackToTitle();
			break;
		case 2:
			Intent intent = new Intent(this, DecorationActivity.class);
			// A type of 0 with subtype 0 comes back as a frame in onActivityResult. Every other
			// combination comes back as a bitmap decoration.
			intent.putExtra(getString(R.string.INTENT_TYPE), 1);
			startActivityForResult(intent, 1009);
			setToolsVisible(false);
			break;
		case 3:
			showSubButtons((byte) 3);
			break;
		case 4:
			intent = new Intent(this, DecorationActivity.class);
			intent.putExtra(getString(R.string.INTENT_TYPE), 0);
			intent.putExtra(getString(R.string.INTENT_SUBTYPE), 0);
			startActivityForResult(intent, 1009);
			setToolsVisible(false);
			break;
		case 5:
			intent = new Intent(this, DecorationActivity.class);
			intent.putExtra(getString(R.string.INTENT_TYPE), 0);
			intent.putExtra(getString(R.string.INTENT_SUBTYPE), 1);
			startActivityForResult(intent, 1009);
			setToolsVisible(false);
			break;
		case 6:
			showSubButtons((byte) 6);
			break;
		case 7:
			intent = new Intent(this, FreehandActivity.class);
			startActivityForResult(intent, 1010);
			setToolsVisible(false);
			break;
		case 8:
			intent = new Intent(this, TypeActivity.class);
			startActivityForResult(intent, 1012);
			setToolsVisible(false);
			break;
		case 9:
			showSubButtons((byte) 9);
			break;
		case 10:
			// Captures on the UI thread, then saves and shares on a worker thread, which dismisses
			// the progress dialog when it finishes.
			final Bitmap bitmap = captureLayout();
			showProgress();
			new PhotoShareThread(this, bitmap).start();
			break;
		case 11:
			loginFacebook();
			break;
		case 12:
			final Bitmap bitmap2 = captureLayout();
			showProgress();
			new PhotoSaveThread(this, bitmap2).start();
			break;
		case 13:
			// Deleting needs a selection. Without one, only a hint toast is shown.
			if (selectedDecoration == null) {
				Toast.makeText(this,
						getString(R.string.PHOTOEDITVIEW_SELECTDECORATION),
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				decorations.remove(selectedDecoration);
				((ViewManager) selectedDecoration.getParent())
						.removeView(selectedDecoration);
				selectedDecoration = null;
				// selectDecoration detached the photo's touch listener, and it is reattached only
				// when no decorations remain.
				if (decorations.size() == 0)
					photoView.setOnTouchListener(photoTouchListener);
			}
			break;
		case 14:
			intent = new Intent(this, ShopActivity.class);
			startActivityForResult(intent, 1013);
			setToolsVisible(false);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result restores the tools and returns before data is read.
		if (resultCode == Activity.RESULT_CANCELED) {
			setToolsVisible(true);
			return;
		} else if (requestCode != 1010)
			setToolsVisible(true);
		String imageName;
		int type, subType;
		Bitmap bitmap;
		switch (requestCode) {
		// The frame case shows the loaded bitmap directly. Other picks go to addBitmapDecoration,
		// which loads the bitmap again itself and centers it.
		case 1009:
			type = data
					.getIntExtra(getString(R.string.INTENT_TYPE), 0);
			subType = data.getIntExtra(getString(R.string.INTENT_SUBTYPE), 0);
			imageName = data.getStringExtra(getString(R.string.INTENT_IMAGENAME));
			bitmap = CameraStore.getInstance().loadSavedBitmap(type, imageName,
					1);
			if ((type == 0) && (subType == 0)) {
				frameView.setImageBitmap(bitmap);
				frameName = imageName;
			} else
				addBitmapDecoration(type, imageName, 0, 0, 1.0f, 0, true);
			break;
		case 1010:
			int color = data.getIntExtra(getString(R.string.INTENT_COLOR), 0);
			int brushSize = data.getIntExtra(
					getString(R.string.INTENT_BRUSHSIZE), 1);
			final Intent intent = new Intent(this, DrawingActivity.class);
			intent.putExtra(getString(R.string.INTENT_COLOR), color);
			intent.putExtra(getString(R.string.INTENT_BRUSHSIZE), brushSize);
			startActivityForResult(intent, 1011);
			break;
		// The drawing returns image bytes plus bounds. dropped is true, so the decoration keeps
		// the drawn position given by left and top.
		case 1011:
			byte[] bitmapBuffer = data
					.getByteArrayExtra(getString(R.string.INTENT_BITMAP));
			int left = data.getIntExtra(getString(R.string.INTENT_LEFT), 0);
			int top = data.getIntExtra(getString(R.string.INTENT_TOP), 0);
			int width = data.getIntExtra(getString(R.string.INTENT_WIDTH), 0);
			int height = data.getIntExtra(getString(R.string.INTENT_HEIGHT), 0);
			addDataArrayDecoration(bitmapBuffer, left, top, width, height, 1.0f,
					0, true, true);
			break;
		// A text image has no position and is centered, because dropped is false.
		case 1012:
			width = data.getIntExtra(getString(R.string.INTENT_WIDTH), 0);
			height = data.getIntExtra(getString(R.string.INTENT_HEIGHT), 0);
			bitmapBuffer = data
					.getByteArrayExtra(getString(R.string.INTENT_BITMAP));
			addDataArrayDecoration(bitmapBuffer, 0, 0, width, height, 1.0f, 0,
					false, true);
			break;
		// Every other code, including 1013 from the shop and the share chooser, is forwarded to
		// SocialManager.
		default:
			SocialManager.getInstance().onActivityResult(this, requestCode,
					resultCode, data);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Routes back through the same confirmation instead of the default finish.
		SoundManager.getInstance().playSound(2);
		confirmBackToTitle();
	}

	/**
	 * onAuthorized and onTokenUpdated run the same publish steps. They capture the layout, encode
	 * it as JPEG at quality 100 under "picture", show progress, and call publishPhoto on the UI
	 * thread. On SESSION_NOT_ACTIVE the callback logs in again, on NO_PERMISSIONS it requests
	 * publish permissions, and on any other error it shows a failure toast. The progress dialog is
	 * dismissed in each case.
	 */
	private SessionCallback facebookListener = new SessionCallback() {
		@Override
		public void onAuthorized() {
			Log.d("PhotoEditActivity", "onFacebookAuthorizeSuccess");
			final Bitmap bitmap = captureLayout();
			final ByteArrayOutputStream output = new ByteArrayOutputStream();
			// captureLayout deselects the current decoration before taking the drawing cache.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			final byte[] bitmapByteArray = output.toByteArray();
			final Bundle params = new Bundle();
			params.putByteArray("picture", bitmapByteArray);
			final SocialCallback listener = new SocialCallback() {
				@Override
				public void onError(SocialError error) {
					Log.d("PhotoEditActivity", "onFacebookRequestError:"
							+ error);
					switch (error) {
					case SESSION_NOT_ACTIVE:
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						loginFacebook();
						break;
					case NO_PERMISSIONS:
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						SocialManager.getInstance().requestPublishPermissions(
								PhotoEditActivity.this);
						break;
					default:
						final String message = getString(R.string.PHOTOEDITVIEW_FBFAILED);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								Toast.makeText(PhotoEditActivity.this,
										message, Toast.LENGTH_SHORT).show();
							}
						});
						break;
					}
				}

				@Override
				public void onSuccess() {
					Log.d("PhotoEditActivity", "onFacebookRequestCompleted");
					// The dialog is dismissed here and again in the posted runnable. The null
					// checks make whichever runs second do nothing.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					final String message = getString(R.string.PHOTOEDITVIEW_FBSHARED);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							Toast.makeText(PhotoEditActivity.this, message,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			};
			showProgress();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SocialManager.getInstance().publishPhoto(params, listener);
				}
			});
		}

		@Override
		public void onLoginFailed() {
			Log.d("PhotoEditActivity", "onFacebookAuthorizeCancelled");
		}

		@Override
		public void onTokenUpdated() {
			Log.d("PhotoEditActivity", "onFacebookNewPermissionsGranted");
			final Bitmap bitmap = captureLayout();
			final ByteArrayOutputStream output = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			final byte[] bitmapByteArray = output.toByteArray();
			final Bundle params = new Bundle();
			params.putByteArray("picture", bitmapByteArray);
			final SocialCallback listener = new SocialCallback() {
				@Override
				public void onError(SocialError error) {
					Log.d("PhotoEditActivity", "onFacebookRequestError:"
							+ error);
					switch (error) {
					case SESSION_NOT_ACTIVE:
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						loginFacebook();
						break;
					case NO_PERMISSIONS:
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						SocialManager.getInstance().requestPublishPermissions(
								PhotoEditActivity.this);
						break;
					default:
						final String message = getString(R.string.PHOTOEDITVIEW_FBFAILED);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								Toast.makeText(PhotoEditActivity.this,
										message, Toast.LENGTH_SHORT).show();
							}
						});
						break;
					}
				}

				@Override
				public void onSuccess() {
					Log.d("PhotoEditActivity", "onFacebookRequestCompleted");
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					final String message = getString(R.string.PHOTOEDITVIEW_FBSHARED);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							Toast.makeText(PhotoEditActivity.this, message,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			};
			showProgress();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SocialManager.getInstance().publishPhoto(params, listener);
				}
			});
		}
	};

	/**
	 * Active on the photo only while no decoration is selected. A single finger pans the photo,
	 * and a second finger at least 10 px away switches to scale and rotate around the midpoint of
	 * the two fingers. Example: fingers 100 px apart at 30° move to 150 px apart at 10°. That
	 * gives a scale of 150/100 = 1.5 and a rotation of -20, which becomes 340.
	 */
	private OnTouchListener photoTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hideTools();
			Matrix matrix = photoView.getImageMatrix();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				downPoint.set(event.getX(), event.getY());
				touchMode = 1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDistance = spacing(event);
				oldAngle = rotation(event);
				// The 10 px minimum keeps the later newDistance / oldDistance from dividing by a
				// near-zero distance. Below it, the mode is left unchanged.
				if (oldDistance > 10f) {
					midpoint(midPoint, event);
					savedMatrix.set(matrix);
					touchMode = 2;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture. A finger still down does not resume dragging
			// until a new ACTION_DOWN arrives.
			case MotionEvent.ACTION_UP:
				touchMode = 0;
				toolsHidden = false;
				showTools();
				break;
			case MotionEvent.ACTION_MOVE:
				switch (touchMode) {
				case 1:
					workMatrix.set(savedMatrix);
					workMatrix
							.postTranslate(event.getX() - downPoint.x,
									event.getY() - downPoint.y);
					photoView.setImageMatrix(workMatrix);
					break;
				case 2:
					final float newDistance = spacing(event);
					float newAngle = rotation(event);
					final float scale = newDistance / oldDistance;
					float rotate = newAngle - oldAngle;
					if (rotate < 0)
						rotate += 360;
					workMatrix.set(savedMatrix);
					workMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
					workMatrix.postRotate(rotate, midPoint.x, midPoint.y);
					photoView.setImageMatrix(workMatrix);
					break;
				}
				break;
			}
			return true;
		}
	};

	void loginFacebook() {
		// SocialManager gets this activity as its context before authorizing. The outcome arrives
		// in facebookListener.
		SocialManager.getInstance().setContext(this);
		SocialManager.getInstance().authorize(this, facebookListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("PhotoEditActivity", "onCreate");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.photoedit_view);
		decorations = new ArrayList<Decoration>();
		workMatrix = new Matrix();
		savedMatrix = new Matrix();
		downPoint = new PointF();
		midPoint = new PointF();
		Rect rect = DimensionHelper.getScreenRect(this);
		// Work in portrait orientation
		if (rect.width() > rect.height())
			rect = new Rect(0, 0, rect.height(), rect.width());
		// Scales a 480x800 design to fit the portrait screen, using the smaller ratio so the
		// layout fits both ways. Example: a 720x1280 screen gives ratios 1.5 and 1.6, so the scale
		// is 1.5 and the layout is 720x1200, centered.
		float scaleW = (float) rect.width() / 480;
		float scaleH = (float) rect.height() / 800;
		float scale = Math.min(scaleW, scaleH);
		EditLayout editLayout = (EditLayout) findViewById(R.id.photoedit_edit_layout);
		LayoutParams params = (LayoutParams) editLayout.getLayoutParams();
		params.width = (int) (480 * scale);
		params.height = (int) (800 * scale);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		editLayout.setLayoutParams(params);
		Log.d("PhotoEditActivity", params.width + " " + params.height);
		ImageButton button = (ImageButton) findViewById(R.id.photoedit_button_back);
		button.setTag(Byte.valueOf((byte) 1));
		button.setOnClickListener(this);
		TypedArray tools = getResources().obtainTypedArray(
				R.array.PHOTOEDITVIEW_TOOL_BUTTONS);
		// Tool buttons are tagged 2, 3, ... in array order
		byte buttonTag = 2;
		for (int i = 0; i < tools.length(); i++) {
			button = (ImageButton) findViewById(tools.getResourceId(i, 0));
			// The byte is autoboxed to Byte, which matches the cast in onClick.
			button.setTag(buttonTag++);
			button.setOnClickListener(this);
		}
		tools.recycle();
		photoBitmap = CameraStore.getInstance().loadCapturedPhoto();
		photoView = (ImageView) findViewById(R.id.photoedit_photo);
		photoView.setImageBitmap(photoBitmap);
		photoView.setTag(Byte.valueOf((byte) 15));
		photoView.setOnTouchListener(photoTouchListener);
		// Uses the larger ratio so the photo covers the whole screen rect, cropping one side.
		// Example: a 1080x1920 rect and a 1200x1600 photo give ratios 0.9 and 1.2, so the photo is
		// scaled to 1440x1920.
		scale = Math.max((float) rect.width() / photoBitmap.getWidth(),
				(float) rect.height() / photoBitmap.getHeight());
		workMatrix.set(photoView.getImageMatrix());
		workMatrix.postScale(scale, scale);
		photoView.setImageMatrix(workMatrix);
		frameView = (ImageView) findViewById(R.id.photoedit_frame);
		frameView.setTag(Byte.valueOf((byte) 16));
		// A missing INTENT_NEW extra counts as false, so the saved state is restored.
		// loadEditState replaces the fitted matrix set just above.
		if (!getIntent().getBooleanExtra(getString(R.string.INTENT_NEW), false))
			loadEditState();
	}

	@Override
	public void onDestroy() {
		Log.d("PhotoEditActivity", "onDestroy");
		super.onDestroy();
		progressDialog = null;
		// Recycles the photo bitmap and clears references once the activity is destroyed.
		photoBitmap.recycle();
		photoBitmap = null;
		photoView = null;
		frameView = null;
		frameName = null;
		decorations.clear();
		decorations = null;
		selectedDecoration = null;
		downPoint = null;
		midPoint = null;
		savedMatrix = null;
		workMatrix = null;
		System.gc();
	}

	/**
	 * toolType must be 3, 6 or 9, the tags of the buttons that open a group. Each listed button is
	 * made visible with one shared 300 ms fade-in.
	 */
	private void showSubButtons(byte toolType) {
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		TypedArray buttons = null;
		switch (toolType) {
		case 3:
			buttons = getResources().obtainTypedArray(
					R.array.PHOTOEDITVIEW_SUBBUTTON_FRAME);
			break;
		case 6:
			buttons = getResources().obtainTypedArray(
					R.array.PHOTOEDITVIEW_SUBBUTTON_TEXT);
			break;
		case 9:
			buttons = getResources().obtainTypedArray(
					R.array.PHOTOEDITVIEW_SUBBUTTON_SAVE);
			break;
		}
		ImageButton button;
		for (int i = 0; i < buttons.length(); i++) {
			button = (ImageButton) findViewById(buttons.getResourceId(i, 0));
			button.setVisibility(View.VISIBLE);
			button.setAnimation(animation);
		}
		buttons.recycle();
		animation.start();
	}

	/**
	 * Only buttons that are not already invisible get the fade-out, so hidden buttons do not
	 * flash. A duration of 0 hides them at once.
	 */
	private void hideSubButtons(byte toolType, int duration) {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(duration);
		TypedArray buttons = null;
		switch (toolType) {
		case 3:
			buttons = getResources().obtainTypedArray(
					R.array.PHOTOEDITVIEW_SUBBUTTON_FRAME);
			break;
		case 6:
			buttons = getResources().obtainTypedArray(
					R.array.PHOTOEDITVIEW_SUBBUTTON_TEXT);
			break;
		case 9:
			buttons = getResources().obtainTypedArray(
					R.array.PHOTOEDITVIEW_SUBBUTTON_SAVE);
			break;
		}
		ImageButton button;
		for (int i = 0; i < buttons.length(); i++) {
			button = (ImageButton) findViewById(buttons.getResourceId(i, 0));
			if (button.getVisibility() != View.INVISIBLE) {
				button.setVisibility(View.INVISIBLE);
				button.setAnimation(animation);
			}
		}
		buttons.recycle();
		animation.start();
	}

	private void hideAllSubButtons(int duration) {
		hideSubButtons((byte) 3, duration);
		hideSubButtons((byte) 6, duration);
		hideSubButtons((byte) 9, duration);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts the analytics session for the visible lifetime of the activity. onStop ends it.
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Registered on each decoration view. Every event reselects the touched decoration, which
	 * raises it and detaches the photo's touch listener. Dragging moves the decoration by the
	 * offset from the ACTION_DOWN point.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideTools();
		deselectDecoration();
		Decoration decoration = (Decoration) v;
		selectDecoration(decoration);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downPoint.set(event.getX(), event.getY());
			touchMode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance = spacing(event);
			oldAngle = rotation(event);
			if (oldDistance > 10f) {
				midpoint(midPoint, event);
				touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			touchMode = 0;
			toolsHidden = false;
			showTools();
			break;
		case MotionEvent.ACTION_MOVE:
			switch (touchMode) {
			case 1:
				decoration.setPosition(decoration.getPositionX()
						+ (int) (event.getX() - downPoint.x),
						decoration.getPositionY() + (int) (event.getY() - downPoint.y));
				break;
			case 2:
				final float newDistance = spacing(event);
				float newAngle = rotation(event);
				// The baseline is updated after each move, so the ratio and angle are per-event
				// steps. Example: a spread from 100 to 110 px gives 1.1, and then 110 to 121 gives
				// 1.1 again. An angle of -2 becomes 358.
				final float scale = newDistance / oldDistance;
				float rotate = newAngle - oldAngle;
				if (rotate < 0)
					rotate += 360;
				// Apply the change since the last move event
				decoration.applyTransform(scale, rotate);
				oldDistance = newDistance;
				oldAngle = newAngle;
				break;
			}
			break;
		}
		return true;
	}

	/**
	 * Marks the decoration as editing and brings it above its siblings. Detaching the photo's
	 * touch listener stops touches on the photo from panning it.
	 */
	private void selectDecoration(Decoration decoration) {
		decoration.setEditing(true);
		decoration.bringToFront();
		selectedDecoration = decoration;
		photoView.setOnTouchListener(null);
	}

	/**
	 * Sizes the view to the bitmap and tags it 17. A new decoration is centered on the screen
	 * rect; for example, a 1080-wide screen and a 200-wide bitmap give x = 440. A restored
	 * decoration gets its saved scale and rotation before its saved position.
	 */
	private void addBitmapDecoration(int type, String imageName, int left,
			int top, float scale, float rotation, boolean newDecoration) {
		deselectDecoration();
		Bitmap bitmap = CameraStore.getInstance().loadSavedBitmap(type,
				imageName, 1);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				bitmap.getWidth(), bitmap.getHeight());
		final BitmapDecoration decoration = new BitmapDecoration(this);
		decoration.setImageType(type);
		decoration.setImageName(imageName);
		decoration.setBitmap(bitmap);
		decoration.setLayoutParams(params);
		decoration.setTag(Byte.valueOf((byte) 17));
		decoration.setOnTouchListener(this);
		RelativeLayout editLayout = (RelativeLayout) findViewById(R.id.photoedit_edit_layout);
		editLayout.addView(decoration);
		if (newDecoration) {
			final Rect rect = DimensionHelper.getScreenRect(this);
			decoration.setPosition((rect.width() - bitmap.getWidth()) / 2,
					(rect.height() - bitmap.getHeight()) / 2);
		} else {
			decoration.applyTransform(scale, rotation);
			decoration.setPosition(left, top);
		}
		decorations.add(decoration);
		selectDecoration(decoration);
	}

	/**
	 * width and height set the view size. A new decoration is placed at left and top when dropped
	 * is true, and centered otherwise. A restored one gets its saved transform and then its
	 * position.
	 */
	private void addDataArrayDecoration(byte[] imageBuffer, int left, int top,
			int width, int height, float scale, float rotation,
			boolean dropped, boolean newDecoration) {
		deselectDecoration();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		final DataArrayDecoration decoration = new DataArrayDecoration(this);
		decoration.setDataArray(imageBuffer);
		decoration.setLayoutParams(params);
		decoration.setTag(Byte.valueOf((byte) 17));
		decoration.setOnTouchListener(this);
		RelativeLayout editLayout = (RelativeLayout) findViewById(R.id.photoedit_edit_layout);
		editLayout.addView(decoration);
		if (newDecoration) {
			if (dropped)
				decoration.setPosition(left, top);
			else {
				final Rect rect = DimensionHelper.getScreenRect(this);
				decoration.setPosition((rect.width() - width) / 2,
						(rect.height() - height) / 2);
			}
		} else {
			decoration.applyTransform(scale, rotation);
			decoration.setPosition(left, top);
		}
		decorations.add(decoration);
		selectDecoration(decoration);
	}

	final Bitmap captureLayout() {
		// Deselects first so no decoration is in its editing state when captured. The returned
		// bitmap is the layout's own drawing cache.
		deselectDecoration();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.photoedit_edit_layout);
		layout.setDrawingCacheEnabled(true);
		return layout.getDrawingCache();
	}

	// Midpoint between the first two pointers
	static void midpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	final void showProgress() {
		// The null check runs on the calling thread, but the dialog is created on the UI thread.
		// The dialog is cancelable.
		if (progressDialog == null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog = ProgressDialog.show(
							PhotoEditActivity.this,
							"",
							getString(R.string.PHOTOEDITVIEW_PROCESSING),
							true);
					progressDialog.setCancelable(true);
				}
			});
		}
	}

	// Distance between the first two pointers
	static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	// Angle in degrees of the line through the first two pointers
	static float rotation(MotionEvent event) {
		float deltaX = event.getX(0) - event.getX(1);
		float deltaY = event.getY(0) - event.getY(1);
		double radians = Math.atan2(deltaY, deltaX);
		return (float) Math.toDegrees(radians);
	}

	private void deselectDecoration() {
		// Only clears the editing flag. The photo's touch listener stays detached.
		if (selectedDecoration != null) {
			selectedDecoration.setEditing(false);
			selectedDecoration = null;
		}
	}

	/**
	 * Restores the photo matrix, the frame (loaded as type 0), and each saved decoration from the
	 * map keys that DecorationData holds. Decorations are rebuilt in saved order with
	 * newDecoration false, so each keeps its saved position, scale and rotation. Nothing changes
	 * if loadEditData returns null.
	 */
	private void loadEditState() {
		final DecorationData decorationData = CameraStore.getInstance()
				.loadEditData();
		if (decorationData != null) {
			Bitmap bitmap;
			final Matrix matrix = new Matrix();
			matrix.setValues(decorationData.getTransform());
			photoView.setImageMatrix(matrix);
			final String frameName = decorationData.getName();
			if (frameName != null) {
				bitmap = CameraStore.getInstance().loadSavedBitmap(
						0, frameName, 1);
				frameView.setImageBitmap(bitmap);
				this.frameName = frameName;
			}
			for (HashMap<String, Object> data : decorationData
					.getDecorations()) {
				int type = (Integer) data.get("decorationType");
				switch (type) {
				case 0:
					addBitmapDecoration((Integer) data.get("imageType"),
							(String) data.get("imageName"),
							(Integer) data.get("x"), (Integer) data.get("y"),
							(Float) data.get("scale"),
							(Float) data.get("rotation"), false);
					break;
				case 1:
					byte[] bitmapBuffer = (byte[]) data.get("dataArray");
					int left = (Integer) data.get("x");
					int top = (Integer) data.get("y");
					float scale = (Float) data.get("scale");
					float rotation = (Float) data.get("rotation");
					addDataArrayDecoration(bitmapBuffer, left, top, 0, 0, scale,
							rotation, false, false);
					break;
				}
			}
		}
	}
}
