/*
 * Collects what is needed to rebuild a decorated picture: a name, a float array transform and an
 * ordered list of decorations, each a string-keyed map, so the whole object can pass through Java
 * serialization.
 */
package com.talmedor.bduck.camera;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class DecorationData implements Serializable{

	private String name;

	private float[] transform;

	/**
	 * Each map has decorationType 0 for an image or 1 for raw bytes, plus x, y, scale and
	 * rotation, with numbers boxed as Integer or Float; the order of adds is kept.
	 */
	private ArrayList<HashMap<String, Object>> decorations = new ArrayList<HashMap<String, Object>>();

	public final void addImageDecoration(int imgType, String imgName,
			int x, int y, float scale, float angle){
		HashMap<String, Object> decoration = new HashMap<String, Object>();
		decoration.put("decorationType", 0);
		decoration.put("imageType", imgType);
		decoration.put("imageName", imgName);
		decoration.put("x", x);
		decoration.put("y", y);
		decoration.put("scale", scale);
		decoration.put("rotation", angle);
		decorations.add(decoration);
	}

	public final void setName(String name){
		this.name = name;
	}
	
	public final void addDataDecoration(byte[] dataArray, int x, int y,
			float scale, float angle) {
		HashMap<String, Object> decoration = new HashMap<String, Object>();
		decoration.put("decorationType", 1);
		decoration.put("dataArray", dataArray);
		decoration.put("x", x);
		decoration.put("y", y);
		decoration.put("scale", scale);
		decoration.put("rotation", angle);
		decorations.add(decoration);
	}

	/**
	 * Stores the caller's array itself, so later changes to it show through getTransform.
	 */
	public final void setTransform(float[] mat){
		transform = mat;
	}
	
	public final float[] getTransform(){
		return transform;
	}
	
	public final String getName(){
		return name;
	}
	public final ArrayList<HashMap<String, Object>> getDecorations() {
		return decorations;
	}
}
