package com.talmedor.bduck.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists stamps (type 1) or the frames or rulers (type 0, subtype 0 or 1) in a pager of
 * categories. A picked item returns RESULT_OK with its type, subtype and name; close and Back
 * return RESULT_CANCELED.
 */
public class DecorationActivity extends Activity implements View.OnClickListener {
	private int type;
	private int subType;

	// The row adapters set this on every item; the item's tag is its image name.
	View.OnClickListener decorationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SoundManager.getInstance().playSound(1);
			Intent intent = getIntent();
			intent.putExtra(getString(R.string.INTENT_TYPE), type);
			intent.putExtra(getString(R.string.INTENT_SUBTYPE), subType);
			intent.putExtra(getString(R.string.INTENT_IMAGENAME), (String) v.getTag());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	/**
	 * Called by the row adapters before loading a name into a view. A task of the view that loads
	 * another name is cancelled and a new load should start; a task already loading this name
	 * is kept and no new load starts.
	 */
	static boolean cancelPotentialLoad(ImageView view, String name) {
		ImageLoadTask task = ImageLoadTask.taskOf(view);
		if (task != null) {
			if (name.equals(task.imageName))
				return false;
			task.cancel(true);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		SoundManager.getInstance().playSound(2);
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the close button uses this listener.
		SoundManager.getInstance().playSound(2);
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("DecorationActivity", "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.decoration_view);
		type = getIntent().getIntExtra(getString(R.string.INTENT_TYPE), 0);
		subType = getIntent().getIntExtra(getString(R.string.INTENT_SUBTYPE), 0);
		ImageButton button = (ImageButton) findViewById(R.id.decoration_button_close);
		button.setOnClickListener(this);
		// Stamps show every stamp category; frames and rulers show only the category of the
		// subtype.
		String[] categories;
		if (type == 1)
			categories = getResources().getStringArray(R.array.STAMP_ARRAY);
		else
			categories = new String[] { getResources().getStringArray(
					R.array.FRAMES_ARRAY)[subType] };
		HashMap<String, ArrayList<String>> items = CameraStore.getInstance()
				.loadCategoryMap(type);
		ViewPager pager = (ViewPager) findViewById(R.id.decoration_pager);
		pager.setAdapter(new StampPagerAdapter(this, this, categories, items));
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
}
