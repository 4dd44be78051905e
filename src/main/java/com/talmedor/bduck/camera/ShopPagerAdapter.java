/*
 * Builds one ViewPager page per shop preview map: a centered preview image from CameraStore and a
 * pulsing purchase button over its lower left corner, tagged with the product key for the
 * activity's itemClickListener. Each page view is itself the key object, which is why
 * isViewFromObject compares by identity and destroyItem removes that view.
 */
package com.talmedor.bduck.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

final class ShopPagerAdapter extends PagerAdapter {

	final ShopActivity activity;

	private Context context;
	private ArrayList<HashMap<String, String>> previews;

	public ShopPagerAdapter(ShopActivity activity, Context context, ArrayList _previews) {
		this.activity = activity;
		this.context = context;
		previews = _previews;
	}

	@Override
	public int getCount() {
		return previews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each map must hold productKey and previewImage; a missing key yields null for it.
		HashMap<String, String> item = previews.get(position);
		String productKey = item.get("productKey");
		String previewKey = item.get("previewImage");

		Bitmap previewImage = CameraStore.getInstance().loadShopImage(previewKey);

		LayoutInflater inflater;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vfoot = inflater.inflate(R.layout.shop_preview, null);
		RelativeLayout rl = (RelativeLayout) vfoot;

		ImageView iv = new ImageView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iv.setImageBitmap(previewImage);
		iv.setLayoutParams(layoutParams);
		// The fixed id lets the button's layout rules align it to this image's bottom and left
		// edges.
		iv.setId(999);
		rl.addView(iv);


		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_BOTTOM, iv.getId());
		buttonParams.addRule(RelativeLayout.ALIGN_LEFT, iv.getId());

		ImageButton imageButton = new ImageButton(context);
		imageButton.setImageResource(R.drawable.shop_button_purchase);
		imageButton.setBackgroundDrawable(null);
		imageButton.setSoundEffectsEnabled(false);
		imageButton.setLayoutParams(buttonParams);
		imageButton.setTag(productKey);
		imageButton.setOnClickListener(activity.itemClickListener);
		rl.addView(imageButton);

		SharedPreferences settings = CameraStore.getInstance().context.getSharedPreferences("Bduck_Prefs", Context.MODE_PRIVATE);
		// The button is hidden when the stored flag under this key is true, and shown when it is
		// false or missing.
		boolean hidePurchase = settings.getBoolean("04372e2e142730312b2d2c", false);

		if (hidePurchase) {
			imageButton.setVisibility(View.GONE);
		}
		// Scales width from 1 to 1.05 while height goes from 1.05 to 1, around the button's
		// center; running 500 ms each way and reversing without end, it makes the button throb.
		ScaleAnimation anim = new ScaleAnimation(1, 1.05f, 1.05f, 1, Animation.RELATIVE_TO_SELF,
			.5f,
			Animation.RELATIVE_TO_SELF, .5f);
		anim.setDuration(500);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		imageButton.setAnimation(anim);
		anim.start();

		((ViewPager) container).addView(rl);
		return rl;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
