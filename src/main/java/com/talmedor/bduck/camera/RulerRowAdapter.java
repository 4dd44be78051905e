/*
 * Shows one image per list row from a list of names, loading each image in the background behind a
 * spinning LoadingDrawable that holds its ImageLoadTask. The row button gets the name as tag and
 * the activity's decorationClickListener even when no new load starts.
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

final class RulerRowAdapter extends ArrayAdapter {
	final DecorationActivity activity;

	private ArrayList<String> items;

	public RulerRowAdapter(DecorationActivity activity, Context context, ArrayList items) {
		super(context, R.layout.ruler_row, items);
		this.activity = activity;
		this.items = (ArrayList<String>) items;
	}

	private String itemAt(int index) {
		return items.get(index);
	}

	@Override
	public final int getCount() {
		// One row per name, unlike the grid adapters.
		return items.size();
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
			rowView = inflater.inflate(R.layout.ruler_row, null);
		}
		ImageButton imageView = (ImageButton) rowView.findViewById(R.id.ruler_row_image);
		if (imageView != null) {
			String imageName = itemAt(index);
			// A load with type 0, size 1 and no border starts only when
			// DecorationActivity.cancelPotentialLoad returns true; otherwise the button keeps its
			// current drawable and task.
			if (DecorationActivity.cancelPotentialLoad(imageView, imageName)) {
				ImageLoadTask task = new ImageLoadTask(imageView, 0, 1, false);
				LoadingDrawable drawable = new LoadingDrawable(activity.getResources(), task);
				Animation rotate = AnimationUtils.loadAnimation(activity, R.anim.rotate_anim);
				rotate.setRepeatCount(Animation.INFINITE);
				imageView.setImageDrawable(drawable);
				imageView.startAnimation(rotate);
				task.execute(new String[]{imageName});
			}
			imageView.setTag(imageName);
			imageView.setOnClickListener(activity.decorationClickListener);
		}

		return rowView;
	}
}
