/*
 * Sends a POST request and wraps the reply in an ImageResult of content kind, status code and
 * body, and offers a reversible hex encoding that XORs each byte with a fixed key. post is static
 * and needs no instance; getInstance lazily creates one shared object.
 */
package com.talmedor.bduck.camera;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkManager {

	static NetworkManager instance;

	private NetworkManager() {
		Log.d("NetworkManager", "init");
	}

	public static ImageResult post(String url, String data) {
		HttpURLConnection connection = null;
		try {
			URL requestUrl = new URL(url);
			connection = (HttpURLConnection) requestUrl.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);

			DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
			// writeBytes sends each char of data as its low eight bits only.
			dos.writeBytes(data);
			dos.flush();
			dos.close();

			int rspCode = connection.getResponseCode();
			// A reply without a content type counts as type 0.
			String contentType = String.valueOf(connection.getContentType()).toLowerCase();

			int type;
			// xml is tested first, so application/xml gives 1, application/json gives 2 and
			// image/png gives 0.
			if (contentType.contains("xml")) {
				type = 1;
			} else if (contentType.contains("application")) {
				type = 2;
			} else {
				type = 0;
			}

			// Only status 200 reads the body; any other status returns kind 0 with no content, and
			// an exception returns status -1.
			if (rspCode == 200) {
				InputStream is = connection.getInputStream();
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				byte[] temp = new byte[512];
				int len = 0;
				while ((len = is.read(temp)) != -1) {
					byteStream.write(temp, 0, len);
				}
				byte[] content = byteStream.toByteArray();
				byteStream.close();
				is.close();

				ImageResult tempresult;
				// An empty body is reported as null content rather than a zero-length array.
				if (content.length == 0) {
					tempresult = new ImageResult(type, rspCode, null);
				} else {
					tempresult = new ImageResult(type, rspCode, content);
				}
				return tempresult;

			} else {
				ImageResult tempresult;
				tempresult = new ImageResult(0, rspCode, null);
				return tempresult;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ImageResult tempresult;
			tempresult = new ImageResult(0, -1, null);
			return tempresult;
		} finally {
			// Every reply, and a failure after the connection opened, releases the connection.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}


	public static NetworkManager getInstance() {
		if (instance != null) {
			return instance;
		}

		instance = new NetworkManager();
		return instance;
	}

	// XORs each UTF-8 byte with the key and writes it as two hex digits
	public static String encode(String str) {
		if (str == null) {
			return "";
		}
		int key = 0x58;
		StringBuilder hex = new StringBuilder();
		try {
			byte[] data = str.getBytes("UTF-8");
			for (int i = 0; i < data.length; i++) {
				// For example the letter A is 0x41, and 0x41 XOR 0x58 is 0x19, written as 19; a
				// value below 16 gets a leading zero so every byte takes two digits.
				int o = (0xff & data[i]) ^ key;
				String temp = Integer.toHexString(o);
				if (temp.length() == 1)
					temp = "0" + temp;
				hex.append(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hex.toString();
	}

	// reverses encode: parses hex digit pairs and XORs them with the key
	public static String decode(String str) {
		if (str == null || str.length() == 0) {
			return "";
		}
		int key = 0x58;
		char[] hex = str.toCharArray();
		// Each pair of hex digits becomes one byte; an odd trailing digit is ignored.
		byte[] data = new byte[hex.length / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (((Character.digit(hex[2 * i], 16) << 4) | Character.digit(hex[2 * i + 1], 16)) ^ key);
		}
		return new String(data);
	}
}
