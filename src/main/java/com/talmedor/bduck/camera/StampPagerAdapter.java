/*
 * Pages a ViewPager through decoration categories, one ListView per category. frame, ruler and all
 * other categories each get their own row adapter over that category's item list, and the ListView
 * itself serves as the page key.
 */
package com.talmedor.bduck.camera;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

final class StampPagerAdapter extends PagerAdapter{

	private Context context;
	private String[] categories;
	private final DecorationActivity activity;
	private HashMap<String,ArrayList<String>> itemsByCategory;
	
	@Override
	public final int getCount() {
		return categories.length;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		String category = categories[position];
		ArrayList<String> items = itemsByCategory.get(category);
		ArrayAdapter<String> adapter = null;
		// For frame, "blank" is appended to the list held in the map itself, not a copy, before
		// FrameRowAdapter gets it. ruler uses RulerRowAdapter and every other name
		// StampRowAdapter, with names matched ignoring case.
		if(category.equalsIgnoreCase("frame")){
			items.add("blank");
			adapter = new FrameRowAdapter(activity, context, items);
		}else if(category.equalsIgnoreCase("ruler")){
			adapter = new RulerRowAdapter(activity, context, items);
		}else
			adapter = new StampRowAdapter(activity, context, items);
		ListView list = new ListView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		list.setLayoutParams(params);
		list.setBackgroundColor(Color.TRANSPARENT);
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setDivider(null);			
		list.setAdapter(adapter);
		ViewPager pager = (ViewPager)container;
		pager.addView(list);
		return list;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		ViewPager pager = (ViewPager) container;
		pager.removeView((View)object);
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ListView it added, so identity comparison matches each page
		// to its view.
		return view == object;
	}
	
	/**
	 * _items must map every name in _categories to a list, because instantiateItem uses that list
	 * directly.
	 */
	public StampPagerAdapter(DecorationActivity _activity, Context _context, String[] _categories, HashMap _items){
		activity = _activity;
		context = _context;
		categories = _categories;
		itemsByCategory = _items;
	}

}
