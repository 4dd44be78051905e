/*
 * Holds one queued POST request (URL and body) plus the params CameraStore uses to file the
 * downloaded image; it is serialized with the queue, except for the transient listener field.
 */
package com.talmedor.bduck.camera;

import java.io.Serializable;
import java.util.HashMap;

public final class DownloadTask implements Serializable{

	private String url;
	private String body;
	private HashMap<String,Object> params;
	@SuppressWarnings("unused")
	private int type;
	@SuppressWarnings("unused")
	private transient EmptyMarker listener;
	
	public final String getUrl() {
		return url;
	}

	public final String getBody() {
		return body;
	}

	public final HashMap<String,Object> getParams() {
		return params;
	}

	public DownloadTask(int _type, String _url, String _body, HashMap<String,Object> _params){
		this.type = _type;
		this.url = _url;
		this.body = _body;
		this.params = _params;
		this.listener = null;
	}
	
}
