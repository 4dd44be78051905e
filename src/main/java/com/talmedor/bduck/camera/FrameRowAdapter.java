/*
 * Lays out a list of image names as a grid two images wide for a list view, loading each thumbnail
 * in the background. getView maps a row to two name indices, and loadImage puts a spinning
 * LoadingDrawable that holds a new ImageLoadTask on the button before starting the task, so a
 * later call can find and cancel that load. Each filled button carries its name as tag and the
 * activity's decorationClickListener.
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

final class FrameRowAdapter extends ArrayAdapter {
	final DecorationActivity activity;
	private ArrayList<String> items;

	public FrameRowAdapter(DecorationActivity activity, Context context, ArrayList items) {
		super(context, R.layout.frame_row, items);
		this.activity = activity;
		this.items = (ArrayList<String>) items;
	}

	private String itemAt(int index) {
		return items.get(index);
	}

	/**
	 * Starts a load only when DecorationActivity.cancelPotentialLoad returns true; otherwise the
	 * button keeps its current drawable and running task. The task uses type 0 and size 2 and asks
	 * for a border.
	 */
	private void loadImage(ImageButton view, String name) {
		if (DecorationActivity.cancelPotentialLoad(view, name)) {
			ImageLoadTask task = new ImageLoadTask(view, 0, 2, true);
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
		// two images per row
		float size = items.size();
		// For example 5 names give ceil(2.5) = 3 rows, and the last row holds one image.
		int rows = (int) Math.ceil(size / 2);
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
			rowView = inflater.inflate(R.layout.frame_row, null);
		}
		int firstIndex = index * 2;
		ImageButton imageView = (ImageButton) rowView.findViewById(R.id.frame_row_image1);
		if (imageView != null) {
			// Drops any border left from an earlier use of a recycled row; the task adds it back
			// once the image arrives.
			imageView.setBackgroundDrawable(null);
			String imageName = itemAt(firstIndex);
			loadImage(imageView, imageName);
			imageView.setTag(imageName);
			imageView.setOnClickListener(activity.decorationClickListener);
		}
		int secondIndex = index * 2 + 1;
		imageView = (ImageButton) rowView.findViewById(R.id.frame_row_image2);
		if (imageView != null) {
			if (secondIndex < items.size()) {
				imageView.setBackgroundDrawable(null);
				String imageName = itemAt(secondIndex);
				loadImage(imageView, imageName);
				imageView.setTag(imageName);
				imageView.setOnClickListener(activity.decorationClickListener);
			} else {
				imageView.setImageBitmap(null);
				imageView.setBackgroundDrawable(null);
				imageView.setOnClickListener(null);
			}
		}
		return rowView;

	}
}
