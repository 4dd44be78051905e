/*
 * Robolectric tests of the photo editor and the screens around it. A photo arrives by camera
 * capture or by album pick, both answered by Media, a ContentProvider registered under the
 * MediaStore authority. Gestures pan, zoom and turn the photo and the decorations. Stamps, frames,
 * rulers and typed text are added through the screens the editor opens, and the tests cover
 * delete, saving and sharing a JPEG, saving the edit on Back and restoring it through Continue,
 * cancelling an image load, closing the list, and fitting the buttons on the screen. The static
 * helpers touch, open, pick and type drive the views and route each screen's result back to the
 * editor, or to the hub, through TestSupport.
 */
package com.talmedor.bduck.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talmedor.bduck.camera.util.DimensionHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/**
	 * DOWN2 is pointer-down for pointer index 1: shifting 1 by ACTION_POINTER_INDEX_SHIFT (8) puts
	 * the index in the action's index bits, so DOWN2 is 5 | 0x100 = 0x105.
	 */
	static final int DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE, UP = MotionEvent.ACTION_UP,
			DOWN2 = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	/** Sends an event with one pointer per x, y pair. */
	static void touch(View view, int action, float... xy) {
		// Each pointer takes two values, so the integer division gives the pointer count; for
		// example six values give three pointers.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// IDs follow position, so a finger keeps its ID only while it stays first or second in
			// the list; the tests put the held finger first.
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The times, meta state, button state, device, edge flags, source and flags are all 0 and
		// the precision is 1; dispatchTouchEvent sends the event through the view's normal touch
		// handling.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Clicks the editor's buttons in turn and builds the screen the last one started. */
	static <T extends Activity> T open(PhotoEditActivity edit, int... buttons) {
		// Order matters: a tool button shows the sub-buttons that the later IDs name, such as text
		// followed by text type.
		for (int id : buttons)
			edit.findViewById(id).performClick();
		// Builds only the screen that the last click started.
		return TestSupport.next(edit);
	}

	/** Opens the decoration list with the buttons, clicks the shown item of that name, hands the pick back. */
	static void pick(PhotoEditActivity edit, String name, int... buttons) {
		DecorationActivity list = open(edit, buttons);
		// Runs the work posted to the main looper so that the list's items are in place before the
		// lookup by tag.
		ShadowLooper.idleMainLooper();
		// Items are found by the image name set as their tag.
		list.getWindow().getDecorView().findViewWithTag(name).performClick();
		TestSupport.returnResult(edit, list);
	}

	/** Types the caption and hands the text screen's result back. */
	static void type(PhotoEditActivity edit, String text) {
		TypeActivity type = open(edit, R.id.photoedit_button_text, R.id.photoedit_button_text_type);
		// Sets the caption directly on the screen's inputField before the tick button is clicked.
		type.inputField.setText(text);
		type.findViewById(R.id.type_button_tick).performClick();
		TestSupport.returnResult(edit, type);
	}

	static float[] values(ImageView view) {
		// The 3x3 matrix in row order, indexed by the Matrix.M* constants.
		float[] v = new float[9];
		view.getImageMatrix().getValues(v);
		return v;
	}

	static File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	/** Title New to the picker, with or without a camera. */
	static PhotoPickerActivity picker(MainActivity main, boolean camera) {
		// The camera feature is set before the picker is built, since the picker chooses its
		// layout from it.
		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
		TitleActivity title = TestSupport.next(main);
		title.findViewById(R.id.title_button_new).performClick();
		TestSupport.returnResult(main, title);
		return TestSupport.next(main);
	}

	/** The picker's camera button, the capture app writing temp.jpg, and the editor the hub opens. */
	static PhotoEditActivity capture(MainActivity main) throws Exception {
		// setupContentProvider registers a new Media under the MediaStore authority and returns
		// it, so that its fields can be set and read.
		Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		PhotoPickerActivity picker = picker(main, true);
		picker.findViewById(R.id.photopicker_button_camera).performClick();
		Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Android hands a file output to the camera as the media Uri of that file
		assertEquals(file("temp.jpg").getPath(), media.scanned);
		// The output handed to the camera is the Uri that Media's call returned.
		assertEquals(Media.SCANNED, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The capture app's side: writes the 600 by 400 photo as temp.jpg before the camera's
		// result comes back.
		TestSupport.writePhoto(600, 400);
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		// The picker's result goes to the hub, which then starts the editor.
		TestSupport.returnResult(main, picker);
		return TestSupport.next(main);
	}

	/** The device's media provider as the picker meets it: a Uri for the scanned capture file, the picked image's row. */
	public static class Media extends ContentProvider {
		static final Uri SCANNED = Uri.parse("content://media/external/images/media/1");
		String picked, scanned;
		public Bundle call(String method, String path, Bundle extras) {
			// Records the path argument and answers with SCANNED under EXTRA_STREAM, whatever the
			// method.
			scanned = path;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, SCANNED);
			return out;
		}
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// Answers with one row whose only value is picked; left unset, that value is null, so
			// the row has no path.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { picked });
			return cursor;
		}
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	static int photoWidth(PhotoEditActivity edit) {
		// The drawable's width is the photo's width, so 600 and 300 tell the captured photo from
		// the picked one.
		return edit.photoView.getDrawable().getIntrinsicWidth();
	}

	@Test
	public void cameraCaptureOpensTheEditor() throws Exception {
		PhotoEditActivity edit = capture(TestSupport.launch());
		assertEquals(600, photoWidth(edit));
		assertTrue(edit.decorations.isEmpty());
	}

	@Test
	public void albumPickIsCopiedAndOpensTheEditor() throws Exception {
		MainActivity main = TestSupport.launch();
		PhotoPickerActivity picker = picker(main, false);
		// Without the camera feature, the picker's layout has no camera button.
		assertNull(picker.findViewById(R.id.photopicker_button_camera));
		picker.findViewById(R.id.photopicker_nocamera_button_album).performClick();
		Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
		// The album button starts a chooser that wraps a GET_CONTENT for images.
		Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("image/*", get.getType());
		TestSupport.writePhoto(300, 200);
		final File album = file("album.jpg");
		// The photo is moved to album.jpg so that the picker's copy into temp.jpg can be compared
		// with it byte for byte.
		file("temp.jpg").renameTo(album);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY).picked = album.getPath();
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
		// The picker has copied the picked file into temp.jpg before the result reaches the hub.
		assertArrayEquals(Files.readAllBytes(album.toPath()), Files.readAllBytes(file("temp.jpg").toPath()));
		TestSupport.returnResult(main, picker);
		PhotoEditActivity edit = TestSupport.next(main);
		assertEquals(300, photoWidth(edit));
	}

	@Test
	public void anAlbumPickThatCannotBeReadLeavesThePickerOpen() throws Exception {
		MainActivity main = TestSupport.launch();
		PhotoPickerActivity picker = picker(main, false);
		picker.findViewById(R.id.photopicker_nocamera_button_album).performClick();
		Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
		// the media row has no file path
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// A row without a path makes the picker stay open.
		assertFalse(picker.isFinishing());
		// a provider that answers no rows
		shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.example/7")));
		assertFalse(picker.isFinishing());
	}

	@Test
	public void photoPansZoomsAndTurnsWhileToolsHide() throws Exception {
		PhotoEditActivity edit = TestSupport.openNewEditor();
		View tools = edit.findViewById(R.id.photoedit_tool_layout);
		float[] start = values(edit.photoView);
		touch(edit.photoView, DOWN, 100, 100);
		// The tools hide as soon as a finger lands on the photo.
		assertEquals(View.INVISIBLE, tools.getVisibility());
		touch(edit.photoView, MOVE, 130, 140);
		float[] moved = values(edit.photoView);
		// A one-finger move of (30, 40) shifts the translation by exactly that.
		assertEquals(start[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
		assertEquals(start[Matrix.MTRANS_Y] + 40, moved[Matrix.MTRANS_Y], 0.01);
		// 100 apart across, then 200 apart down: twice the size, a quarter turn
		touch(edit.photoView, DOWN2, 130, 140, 230, 140);
		// The second finger moves from (230, 140) to (130, 340), so the span from the first finger
		// goes from (100, 0) to (0, 200): length 100 to 200 is twice the scale, and 0° to 90° is a
		// quarter turn, which puts s·cos 90° = 0 in MSCALE_X and s·sin 90° = 2s in MSKEW_Y.
		touch(edit.photoView, MOVE, 130, 140, 130, 340);
		float[] turned = values(edit.photoView);
		assertEquals(0, turned[Matrix.MSCALE_X], 0.01);
		assertEquals(2 * start[Matrix.MSCALE_X], turned[Matrix.MSKEW_Y], 0.01);
		touch(edit.photoView, UP, 130, 140);
		// Lifting the last finger shows the tools again.
		assertEquals(View.VISIBLE, tools.getVisibility());
	}

	@Test
	public void stampIsAddedCentredThenMovedScaledAndTurned() throws Exception {
		PhotoEditActivity edit = TestSupport.openNewEditor();
		pick(edit, "s01", R.id.photoedit_button_stamp);
		BitmapDecoration stamp = (BitmapDecoration) edit.decorations.get(0);
		assertEquals("s01", stamp.getImageName());
		// The assertions here expect stamps to have image type 1 and rulers image type 0.
		assertEquals(1, stamp.getImageType());
		Rect screen = DimensionHelper.getScreenRect(edit);
		// Centring puts the stamp at (screen − 96) / 2; for example, a 480-pixel-wide screen gives
		// 192.
		assertEquals((screen.width() - 96) / 2, stamp.getPositionX());
		assertEquals((screen.height() - 96) / 2, stamp.getPositionY());
		touch(stamp, DOWN, 10, 10);
		touch(stamp, MOVE, 30, 50);
		touch(stamp, DOWN2, 10, 10, 60, 10);
		touch(stamp, MOVE, 10, 10, 10, 110);
		touch(stamp, MOVE, 10, 10, -140, 10);
		// Runs the pending main-looper work so that getLeft and getTop reflect the drag of (20,
		// 40).
		ShadowLooper.idleMainLooper();
		assertEquals((screen.width() - 96) / 2 + 20, stamp.getLeft());
		assertEquals((screen.height() - 96) / 2 + 40, stamp.getTop());
		// The stored position follows the view's left edge after the move.
		assertEquals(stamp.getLeft(), stamp.getPositionX());
		// 50 apart across, 100 down, 150 across the other way: 3 times the size, half a turn
		assertEquals(3f, stamp.getDecorationScale(), 0.001);
		assertEquals(180f, stamp.getDecorationRotation(), 0.001);
	}

	@Test
	public void framePickReplacesTheFrameAndRulerPickIsADecoration() throws Exception {
		PhotoEditActivity edit = TestSupport.openNewEditor();
		edit.findViewById(R.id.photoedit_button_frame).performClick();
		// The frame button reveals the ruler button among its sub-buttons.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.photoedit_button_frame_ruler).getVisibility());
		pick(edit, "f03", R.id.photoedit_button_frame_frame);
		assertEquals("f03", edit.frameName);
		// A second frame pick replaces the first; "blank" is also a frame name and still sets a
		// frame image.
		pick(edit, "blank", R.id.photoedit_button_frame, R.id.photoedit_button_frame_frame);
		assertEquals("blank", edit.frameName);
		assertNotNull(((ImageView) edit.findViewById(R.id.photoedit_frame)).getDrawable());
		// A frame is not kept as a decoration.
		assertTrue(edit.decorations.isEmpty());
		pick(edit, "r01", R.id.photoedit_button_frame, R.id.photoedit_button_frame_ruler);
		BitmapDecoration ruler = (BitmapDecoration) edit.decorations.get(0);
		assertEquals("r01", ruler.getImageName());
		assertEquals(0, ruler.getImageType());
		// A ruler becomes a decoration of type 0 and leaves the frame as it was.
		assertEquals("blank", edit.frameName);
	}

	@Test
	public void typedTextIsACentredDecorationAndEmptyTextCancels() throws Exception {
		PhotoEditActivity edit = TestSupport.openNewEditor();
		type(edit, "Hello");
		DataArrayDecoration text = (DataArrayDecoration) edit.decorations.get(0);
		// The text's size comes from its layout params, since it depends on how the text renders.
		int width = text.getLayoutParams().width, height = text.getLayoutParams().height;
		Rect screen = DimensionHelper.getScreenRect(edit);
		assertEquals((screen.width() - width) / 2, text.getPositionX());
		assertEquals((screen.height() - height) / 2, text.getPositionY());
		assertEquals((byte) 0x89, text.getDataArray()[0]);
		type(edit, "");
		// Empty text adds nothing, so the count stays at 1.
		assertEquals(1, edit.decorations.size());
	}

	@Test
	public void deleteRemovesTheSelectedOneElseHints() throws Exception {
		PhotoEditActivity edit = TestSupport.openNewEditor();
		pick(edit, "a01", R.id.photoedit_button_stamp);
		Decoration stamp = edit.decorations.get(0);
		// The stamp just added is still selected, so delete removes it without a hint.
		edit.findViewById(R.id.photoedit_button_delete).performClick();
		assertTrue(edit.decorations.isEmpty());
		// Removal also detaches the view from the layout.
		assertNull(stamp.getParent());
		assertNull(ShadowToast.getLatestToast());
		edit.findViewById(R.id.photoedit_button_delete).performClick();
		// With nothing selected, delete shows the hint toast instead.
		assertEquals(edit.getString(R.string.PHOTOEDITVIEW_SELECTDECORATION), ShadowToast.getTextOfLatestToast());
	}

	static File saved() {
		// The saved image is read from the BDuck_Camera folder in external storage; a missing or
		// empty folder gives null.
		File[] files = new File(Environment.getExternalStorageDirectory(), "BDuck_Camera").listFiles();
		return files == null || files.length == 0 ? null : files[0];
	}

	static void assertJpeg(File file) throws Exception {
		byte[] bytes = Files.readAllBytes(file.toPath());
		// The bytes FF D8 are the JPEG start-of-image marker.
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xD8, bytes[1]);
	}

	@Test
	public void saveWritesAJpegThenToasts() throws Exception {
		// External storage is marked as mounted before the editor opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhotoEditActivity edit = TestSupport.openNewEditor();
		pick(edit, "s02", R.id.photoedit_button_stamp);
		edit.findViewById(R.id.photoedit_button_save).performClick();
		edit.findViewById(R.id.photoedit_button_save_gallery).performClick();
		// The toast comes once the save has finished, so the test waits for it.
		TestSupport.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals(edit.getString(R.string.PHOTOEDITVIEW_PHOTOSAVED), ShadowToast.getTextOfLatestToast());
		assertJpeg(saved());
	}

	@Test
	public void shareSavesThenOffersTheJpeg() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhotoEditActivity edit = TestSupport.openNewEditor();
		edit.findViewById(R.id.photoedit_button_save).performClick();
		edit.findViewById(R.id.photoedit_button_save_share).performClick();
		// Waits until the chooser for request code 1013 has been started, which happens after the
		// save.
		TestSupport.until(() -> shadowOf(edit).peekNextStartedActivityForResult().requestCode == 1013);
		org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(1013, chooser.requestCode);
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(edit.getString(R.string.PHOTOEDITVIEW_EMAIL_SUBJECT), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Made with"));
		// The shared stream is the file that was just saved.
		assertEquals(Uri.fromFile(saved()), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertJpeg(saved());
	}

	@Test
	public void backSavesTheEditAndContinueRestoresIt() throws Exception {
		MainActivity main = TestSupport.launch();
		PhotoEditActivity edit = capture(main);
		touch(edit.photoView, DOWN, 0, 0);
		// Drags the photo by (15, 25); the matrix after release is what must come back on restore.
		touch(edit.photoView, MOVE, 15, 25);
		touch(edit.photoView, UP, 15, 25);
		float[] matrix = values(edit.photoView);
		pick(edit, "f01", R.id.photoedit_button_frame, R.id.photoedit_button_frame_frame);
		pick(edit, "s03", R.id.photoedit_button_stamp);
		Decoration stamp = edit.decorations.get(0);
		touch(stamp, DOWN2, 0, 0, 50, 0);
		// The span goes from (50, 0) to (0, 100): twice the size, checked on restore, and a
		// quarter turn.
		touch(stamp, MOVE, 0, 0, 0, 100);
		type(edit, "Hi");
		Decoration text = edit.decorations.get(1);
		touch(text, DOWN, 0, 0);
		// Drags the text by (−7, 9) so that its restored position can be compared.
		touch(text, MOVE, -7, 9);
		edit.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Back asks first; Yes saves the edit, and idling lets the save finish before the check.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(edit.isFinishing() && file("edit.bz").exists());
		TestSupport.returnResult(main, edit);
		TitleActivity title = TestSupport.next(main);
		title.findViewById(R.id.title_button_resume).performClick();
		TestSupport.returnResult(main, title);
		PhotoEditActivity again = TestSupport.next(main);
		assertArrayEquals(matrix, values(again.photoView), 0.001f);
		assertEquals("f01", again.frameName);
		// Restores the decorations in the order they were added: stamp first, then text.
		assertEquals(2, again.decorations.size());
		BitmapDecoration stamp2 = (BitmapDecoration) again.decorations.get(0);
		DataArrayDecoration text2 = (DataArrayDecoration) again.decorations.get(1);
		assertEquals("s03", stamp2.getImageName());
		for (Decoration[] pair : new Decoration[][] { { stamp, stamp2 }, { text, text2 } }) {
			assertEquals(pair[0].getPositionX(), pair[1].getPositionX());
			assertEquals(pair[0].getPositionY(), pair[1].getPositionY());
			assertEquals(pair[0].getDecorationScale(), pair[1].getDecorationScale(), 0.001);
			assertEquals(pair[0].getDecorationRotation(), pair[1].getDecorationRotation(), 0.001);
		}
		assertEquals(2f, stamp2.getDecorationScale(), 0.001);
		// The text comes back with the same bytes as those saved.
		assertArrayEquals(((DataArrayDecoration) text).getDataArray(), text2.getDataArray());
		// restored with a 0 by 0 layout, the text takes its PNG's size
		assertEquals(text.getLayoutParams().width, text2.getLayoutParams().width);
		assertEquals(text.getLayoutParams().height, text2.getLayoutParams().height);
	}

	@Test
	public void aLoadStartsUnlessTheViewsTaskLoadsThatName() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// A view with no loading drawable has no task, so a load must start.
		assertTrue(DecorationActivity.cancelPotentialLoad(view, "s01"));
		ImageLoadTask task = new ImageLoadTask(view, 1, 4, false);
		// The loading drawable ties the task to the view, which is how cancelPotentialLoad finds
		// it.
		view.setImageDrawable(new LoadingDrawable(view.getResources(), task));
		task.imageName = "s01";
		// The same name keeps the running task and starts no new load.
		assertFalse(DecorationActivity.cancelPotentialLoad(view, "s01"));
		assertFalse(task.isCancelled());
		// A different name cancels the old task and asks for a new load.
		assertTrue(DecorationActivity.cancelPotentialLoad(view, "s02"));
		assertTrue(task.isCancelled());
	}

	@Test
	public void closeAndBackCancelTheList() throws Exception {
		PhotoEditActivity edit = TestSupport.openNewEditor();
		DecorationActivity list = open(edit, R.id.photoedit_button_stamp);
		// The tools hide while the list is open.
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.photoedit_tool_layout).getVisibility());
		list.findViewById(R.id.decoration_button_close).performClick();
		// The close button ends the list with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
		TestSupport.returnResult(edit, list);
		list = open(edit, R.id.photoedit_button_frame, R.id.photoedit_button_frame_frame);
		list.onBackPressed();
		assertTrue(list.isFinishing());
		TestSupport.returnResult(edit, list);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.photoedit_tool_layout).getVisibility());
		assertTrue(edit.decorations.isEmpty());
		// Both ways out add nothing and leave the frame unset.
		assertNull(edit.frameName);
	}

	/** Counts the buttons that show in the view, failing on one that does not lie whole inside the screen. */
	static int wholeButtons(View root, View view) {
		int count = 0;
		// isShown is true only if the view and all its parents are visible, so hidden sub-buttons
		// are not counted.
		if (view instanceof ImageButton && view.isShown()) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			// The failure names the button by its resource entry, or by its tag for a button
			// without an ID.
			String name = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : "button " + view.getTag();
			// Position is in window coordinates and is checked against the size of the decor view;
			// a width of 0 also fails.
			assertTrue(name, view.getWidth() > 0 && at[0] >= 0 && at[0] + view.getWidth() <= root.getWidth()
					&& at[1] >= 0 && at[1] + view.getHeight() <= root.getHeight());
			count++;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				count += wholeButtons(root, ((ViewGroup) view).getChildAt(i));
		return count;
	}

	static int wholeButtons(Activity screen) {
		// Runs the pending main-looper work so that layout has settled before positions are read.
		ShadowLooper.idleMainLooper();
		return wholeButtons(screen.getWindow().getDecorView(), screen.getWindow().getDecorView());
	}

	@Test
	public void everyButtonOfTheTitleEditorAndFreehandScreenFitsTheScreen() throws Exception {
		// The title shows seven buttons.
		assertEquals(7, wholeButtons(TestSupport.next(TestSupport.launch())));
		PhotoEditActivity edit = TestSupport.openNewEditor();
		assertEquals(7, wholeButtons(edit));
		int[] tools = { R.id.photoedit_button_frame, R.id.photoedit_button_text, R.id.photoedit_button_save };
		for (int i = 0; i < tools.length; i++) {
			edit.findViewById(tools[i]).performClick();
			// Each click opens that tool's sub-buttons; the expected counts are 9 after frame, 9
			// after text and 10 after save.
			assertEquals(i < 2 ? 9 : 10, wholeButtons(edit));
		}
		// The freehand screen, opened from the text tool, shows 15 buttons.
		assertEquals(15, wholeButtons(open(edit, R.id.photoedit_button_text, R.id.photoedit_button_text_freehand)));
	}
}
