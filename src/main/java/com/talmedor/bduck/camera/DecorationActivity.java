package com.talmedor.bduck.camera;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

// SKELETON: to be written for real
public class DecorationActivity extends Activity {
	View.OnClickListener decorationClickListener;
	static boolean access$2100(ImageView view, String name) { return true; }
}
