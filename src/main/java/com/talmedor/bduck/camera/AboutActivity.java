package com.talmedor.bduck.camera;

import android.app.Activity;

// SKELETON: to be written for real
public class AboutActivity extends Activity {
}
