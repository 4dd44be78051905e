/*
 * Shows image names as a grid three wide in a list view, each image loaded in the background with
 * type 1, size 4 and no border. getView maps row r to names 3r, 3r+1 and 3r+2, and loadImage sets
 * a spinning LoadingDrawable holding the new ImageLoadTask, so a later call can find and cancel
 * that load through DecorationActivity.cancelPotentialLoad.
 */
package com.talmedor.bduck.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import java.util.ArrayList;

final class StampRowAdapter extends ArrayAdapter {
	final DecorationActivity activity;
	private ArrayList<String> items;

	public StampRowAdapter(DecorationActivity activity, Context context, ArrayList items) {
		super(context, R.layout.stamp_row, items);
		this.activity = activity;
		this.items = (ArrayList<String>) items;
	}

	private String itemAt(int index) {
		return items.get(index);
	}

	private void loadImage(ImageButton view, String name) {
		// When cancelPotentialLoad returns false the button keeps its current drawable and task.
		if (DecorationActivity.cancelPotentialLoad(view, name)) {
			ImageLoadTask task = new ImageLoadTask(view, 1, 4, false);
			LoadingDrawable drawable = new LoadingDrawable(activity.getResources(), task);
			Animation rotate = AnimationUtils.loadAnimation(activity, R.anim.rotate_anim);
			rotate.setRepeatCount(Animation.INFINITE);
			view.setImageDrawable(drawable);
			view.startAnimation(rotate);
			task.execute(new String[]{name});
		}
	}

	@Override
	public final int getCount() {
		// three images per row
		float size = items.size();
		// For example 7 names give ceil(7/3.0) = 3 rows.
		int rows = (int) Math.ceil(size / 3);
		return rows;
	}

	@Override
	public final Object getItem(int index) {
		return itemAt(index);
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.stamp_row, null);
		}
		int firstIndex = index * 3;
		ImageButton imageView = (ImageButton) rowView.findViewById(R.id.stamp_row_image1);
		if (imageView != null) {
			// Needs no range check: getCount makes the first slot of every row hold a name.
			String imageName = itemAt(firstIndex);
			loadImage(imageView, imageName);
			imageView.setTag(imageName);
			imageView.setOnClickListener(activity.decorationClickListener);
		}
		int secondIndex = index * 3 + 1;
		imageView = (ImageButton) rowView.findViewById(R.id.stamp_row_image2);
		if (imageView != null) {
			// With 7 names, row 2 covers indices 6, 7 and 8; 7 and 8 are past the end, so those
			// buttons are cleared and lose their click listener.
			if (secondIndex < items.size()) {
				String imageName = itemAt(secondIndex);
				loadImage(imageView, imageName);
				imageView.setTag(imageName);
				imageView.setOnClickListener(activity.decorationClickListener);
			} else {
				imageView.setImageBitmap(null);
				imageView.setOnClickListener(null);
			}
		}
		int thirdIndex = index * 3 + 2;
		imageView = (ImageButton) rowView.findViewById(R.id.stamp_row_image3);
		if (imageView != null) {
			if (thirdIndex < items.size()) {
				String imageName = itemAt(thirdIndex);
				loadImage(imageView, imageName);
				imageView.setTag(imageName);
				imageView.setOnClickListener(activity.decorationClickListener);
			} else {
				imageView.setImageBitmap(null);
				imageView.setOnClickListener(null);
			}
		}

		return rowView;
	}
}
