/*
 * Wraps a network response; CameraStore treats a null bytes field as a failed request.
 */
package com.talmedor.bduck.camera;

public final class ImageResult {

	private int kind;
	private int variant;
	byte[] bytes;
	
	public ImageResult(int _kind, int _variant, byte[] _bytes){
		this.kind = _kind;
		this.variant = _variant;
		this.bytes = _bytes;
	}
	
}
