/*
 * Lets the user type text and pick a font and a colour from buttons built out of resource arrays,
 * then draws that text into a tightly cropped transparent PNG that is returned as the activity
 * result. onCreate builds both button groups, tags each button with its array index and preselects
 * index 0 in each group. The two listeners then track the current choice in selectedFontButton and
 * selectedColorButton and move a looping pulse animation onto it. The close and tick buttons carry
 * Byte tags 1 and 2 and go through onClick. Tick reads both selections to pick the font name and
 * colour resource, then renders the text.
 */
package com.talmedor.bduck.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.talmedor.bduck.camera.util.DimensionHelper;
import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;

public class TypeActivity extends Activity implements OnClickListener {
  /**
   * Shows a preview in the chosen font, and tick renders its text.
   */
  EditText inputField;

  /**
   * Indexed by a font button's tag, so FONT_ARRAY and TYPEVIEW_IMAGE_FONT must list fonts in the
   * same order.
   */
  String[] fontNames;

  /**
   * Starts as the first font button from onCreate and is replaced on each font tap; tick reads its
   * Integer tag.
   */
  ImageButton selectedFontButton;

  /**
   * Tick reads this button's Integer tag to find the colour resource at the same position.
   */
  ImageButton selectedColorButton;

  /**
   * Clears the old button's animation first, so only one font button pulses at a time.
   */
  private OnClickListener fontClickListener = new OnClickListener() {
    public final void onClick(View v) {
      SoundManager.getInstance().playSound(1);

      if (TypeActivity.this.selectedFontButton != null) {
        TypeActivity.this.selectedFontButton.clearAnimation();
      }
      TypeActivity.this.selectedFontButton = (ImageButton) v;

      // X grows from 1.05 to 1.15 while Y shrinks from 1.15 to 1.05, so the reversing repeat gives
      // a squash and stretch wobble.
      Animation pulseAnimation = TypeActivity.this.createPulseAnimation(1.05f, 1.15f, 1.15f, 1.05f);
      v.setAnimation(pulseAnimation);
      pulseAnimation.start();

      int buttonInt = (Integer) TypeActivity.this.selectedFontButton.getTag();
      String fontName = TypeActivity.this.fontNames[buttonInt];

      CameraStore store = CameraStore.getInstance();
      Typeface typeface = store.loadFont(fontName);

      TypeActivity.this.inputField.setTypeface(typeface);
    }
  };

  /**
   * The chosen colour is not previewed; it is only recorded here and read when tick is pressed.
   */
  private OnClickListener colorClickListener = new OnClickListener() {
    public final void onClick(View v) {
      SoundManager.getInstance().playSound(1);

      if (TypeActivity.this.selectedColorButton != null) {
        TypeActivity.this.selectedColorButton.clearAnimation();
      }
      TypeActivity.this.selectedColorButton = (ImageButton) v;

      // Both axes grow from 1.15 to 1.25 together, which gives a uniform pulse.
      Animation pulseAnimation = TypeActivity.this.createPulseAnimation(1.15f, 1.25f, 1.15f, 1.25f);
      v.setAnimation(pulseAnimation);
      pulseAnimation.start();
    }
  };

  /**
   * Scales around the view's centre (pivot 0.5 of itself). Each leg takes 500 ms and repeats in
   * reverse forever, so the animation runs until clearAnimation is called.
   */
  private ScaleAnimation createPulseAnimation(float fromX, float toX, float fromY, float toY) {
    ScaleAnimation pulseAnimation = new ScaleAnimation(fromX, toX, fromY, toY,
        ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

    pulseAnimation.setDuration(500);
    pulseAnimation.setRepeatCount(Animation.INFINITE);
    pulseAnimation.setRepeatMode(Animation.REVERSE);
    pulseAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    return pulseAnimation;
  }

  @Override
  public void onBackPressed() {
    SoundManager.getInstance().playSound(2);
    finish();
  }

  @Override
  public void onClick(View v) {
    // Only the close and tick buttons have Byte tags, because the font and colour buttons use
    // their own listeners. Any other Byte value matches no case and does nothing.
    byte tag = (Byte) v.getTag();

    switch (tag) {
      case 1:
        SoundManager.getInstance().playSound(2);
        finish();
        return;

      case 2:
        SoundManager.getInstance().playSound(1);

        String text = this.inputField.getText().toString();
        // Empty input ends the activity without setResult, so the caller gets the default
        // RESULT_CANCELED and no bitmap.
        if (text.length() == 0) {
          finish();
          return;
        }

        int fontButtonInt = (Integer) this.selectedFontButton.getTag();
        String fontName = this.fontNames[fontButtonInt];

        int colorButtonInt = (Integer) this.selectedColorButton.getTag();
        // The colour button's index picks the colour resource at the same position, so the two
        // colour arrays must line up.
        TypedArray colorNamesArray = this.getResources().obtainTypedArray(
            R.array.TEXTVIEW_RESID_COLOR);
        int colorResId = colorNamesArray.getResourceId(colorButtonInt, 0);
        colorNamesArray.recycle();

        // Generate texts on a bitmap
        CameraStore store = CameraStore.getInstance();
        Typeface typeface = store.loadFont(fontName);

        // Setup the drawing parameters
        Paint paint = new Paint();
        paint.setColor(this.getResources().getColor(colorResId));
        // A fixed size of 120 px, which does not scale with screen density.
        paint.setTextSize(120);
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);

        // Get text bounds
        Rect bounds = new Rect();
        // The bounds are measured from the baseline origin, so top is negative for glyphs that
        // rise above the baseline.
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Create Bitmap
        int bitmapWidth = bounds.width() + 20;
        int bitmapHeight = bounds.height() + 20;
        float cursorX = 10F - bounds.left;
        float cursorY = 10F - bounds.top;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        // Draw Texts
        Canvas canvas = new Canvas(bitmap);
        // Clears every pixel to transparent so that only the glyphs are opaque in the PNG.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawText(text, cursorX, cursorY, paint);

        // Get byte array
        ByteArrayOutputStream out = null;
        byte[] byteArray = null;
        try {
          out = new ByteArrayOutputStream();
          // PNG is lossless and keeps the alpha channel; the quality value is ignored for this
          // format.
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
          byteArray = out.toByteArray();
          out.close();
        } catch (Exception e) {
          e.printStackTrace();
        }

        // Reuses the launching intent as the result, so its original extras go back to the caller
        // as well.
        Intent intent = this.getIntent();
        intent.putExtra(getString(R.string.INTENT_BITMAP), byteArray);
        intent.putExtra(getString(R.string.INTENT_WIDTH), bitmap.getWidth());
        intent.putExtra(getString(R.string.INTENT_HEIGHT), bitmap.getHeight());

        this.setResult(RESULT_OK, intent);
        this.finish();
        return;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d("TypeActivity", "onCreate");
    // Must come before setContentView, or the window feature request fails.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Set up view
    this.setContentView(R.layout.type_view);

    // Font Names
    String fontName;
    // The first font is applied to the preview so that it matches the font button preselected
    // below.
    this.fontNames = this.getResources().getStringArray(R.array.FONT_ARRAY);
    fontName = this.fontNames[0];
    CameraStore store = CameraStore.getInstance();
    Typeface typeface = store.loadFont(fontName);

    // Set up EditText
    this.inputField = (EditText) findViewById(R.id.type_input);
    this.inputField.setTypeface(typeface);

    // Button Close
    ImageButton closeButton = (ImageButton) this.findViewById(R.id.type_button_close);
    closeButton.setTag((byte) 1);
    closeButton.setOnClickListener(this);

    // Font Layout
    LinearLayout fontContainer = (LinearLayout) this.findViewById(R.id.type_font_layout);
    TypedArray fontDrawables = this.getResources().obtainTypedArray(R.array.TYPEVIEW_IMAGE_FONT);
    // Converts 2 dp to pixels for the top and bottom margins of each font button.
    int margin = DimensionHelper.dpToPx(this, 2);

    for (int i = 0; i < fontDrawables.length(); i++) {
      int fontDrawableResId = fontDrawables.getResourceId(i, 0);

      ImageButton fontButton = new ImageButton(this);
      fontButton.setImageResource(fontDrawableResId);
      LinearLayout.LayoutParams fontParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      fontParams.topMargin = margin;
      fontParams.bottomMargin = margin;

      fontButton.setLayoutParams(fontParams);
      // Removing the background drops the default button frame, so only the image shows.
      fontButton.setBackgroundDrawable(null);
      // Turns off the system click sound, because the listeners play their own sound.
      fontButton.setSoundEffectsEnabled(false);
      // This Integer index is what fontClickListener and tick use to look up fontNames.
      fontButton.setTag(i);
      fontButton.setOnClickListener(this.fontClickListener);

      if (i == 0) {
        // First button as default selection
        this.selectedFontButton = fontButton;
        Animation pulseAnimation = createPulseAnimation(1.05f, 1.15f, 1.15f, 1.05f);
        fontButton.setAnimation(pulseAnimation);
        pulseAnimation.start();
      }
      fontContainer.addView(fontButton);
    }
    fontDrawables.recycle();

    // Color layout
    LinearLayout column = null;
    LinearLayout container = (LinearLayout) this.findViewById(R.id.type_color_layout);
    TypedArray colorDrawables = this.getResources().obtainTypedArray(
        R.array.TEXTVIEW_IMAGE_COLOR);

    for (int i = 0; i < colorDrawables.length(); i++) {
      // Every five colors start a new vertical column. Index 0 always creates the first column, so
      // column is never null at addView.
      if (i % 5 == 0) {
        // Start a new vertical group every five buttons
        column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // Add the group to the container
        container.addView(column);
      }

      int drawableResId = colorDrawables.getResourceId(i, 0);

      ImageButton colorButton = new ImageButton(this);
      colorButton.setImageResource(drawableResId);
      colorButton.setBackgroundDrawable(null);
      colorButton.setSoundEffectsEnabled(false);
      // An index into both colour arrays, read on tick.
      colorButton.setTag(i);
      colorButton.setOnClickListener(this.colorClickListener);

      if (i == 0) {
        // First button as default selection
        this.selectedColorButton = colorButton;
        // Unlike colorClickListener, this one grows X while shrinking Y, a wobble like the one the
        // font buttons use.
        Animation pulseAnimation = createPulseAnimation(1.15f, 1.25f, 1.25f, 1.15f);
        colorButton.setAnimation(pulseAnimation);
        pulseAnimation.start();
      }

      column.addView(colorButton);
    }
    colorDrawables.recycle();

    // Button Tick
    ImageButton tickButton = (ImageButton) this.findViewById(R.id.type_button_tick);
    tickButton.setTag((byte) 2);
    tickButton.setOnClickListener(this);

    // Keep the soft keyboard hidden
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  }

  @Override
  public void onDestroy() {
    Log.d("TypeActivity", "onDestroy");
    super.onDestroy();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Starts the analytics session with a key from resources; onStop ends it, so the two stay
    // paired.
    FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
  }

  @Override
  protected void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
  }
}
