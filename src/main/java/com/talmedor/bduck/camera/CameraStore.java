/*
 * Singleton store for the camera app's local data: the captured photo, downloaded frame and stamp
 * images, JSON category lists, the serialized download queue and a purchase flag in shared
 * preferences. purchaseProduct posts a product key, queues a download for each returned frame or
 * stamp name not yet listed, saves the queue and sets the flag. processDownloadQueue then fetches
 * each queued image, writes it under frames or stamp, appends its name to the category list and
 * re-saves the shorter queue, reporting through a Handler. Category lists and images are read from
 * the app's files directory first, with bundled assets of the same relative path as fallback.
 */
package com.talmedor.bduck.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talmedor.bduck.camera.util.BitmapRotator;
import com.talmedor.bduck.camera.util.DimensionHelper;

public final class CameraStore {

	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private CameraStore(){}
	
	public static CameraStore getInstance(){
		// Creates the single instance on the first call and returns that same object on every
		// later call.
		return (instance != null)? instance : (instance = new CameraStore());
	}
	
	/**
	 * Every instance method except the two queue helpers dereferences context directly, so it must
	 * be assigned before they are called; saveDownloadQueue and loadDownloadQueue return early
	 * when it is null.
	 */
	Context context;
	
	/**
	 * Decodes temp.jpg from the files directory, downsampled to fit within twice the display size
	 * and turned upright by its EXIF orientation; any failure, including a missing file, returns
	 * null.
	 */
	public final Bitmap loadCapturedPhoto(){
		System.gc();
		Bitmap result = null;
		try{
			File file = new File(context.getFilesDir(),TEMP_PHOTO_FILENAME);
			ExifInterface ei = new ExifInterface(file.getAbsolutePath());
			// A photo with no orientation tag is treated as normal and left unrotated.
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			InputStream imgStream = context.openFileInput(TEMP_PHOTO_FILENAME);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// This bounds-only pass reads the dimensions without allocating pixels; it consumes
			// the stream, so the file is opened again for the real decode.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(imgStream,null,opt);
			int srcW = opt.outWidth;
			int srcH = opt.outHeight;
			imgStream.close();
			Rect displayRect = DimensionHelper.getDisplayRect(context);
			int maxW = displayRect.width() * 2;
			int maxH = displayRect.height() * 2;
			int sampleSize = 1;
			// Example: a 1080x1920 display gives limits 2160x3840; a 4320x3240 photo has ratios
			// 2.0 and 0.84, so sampleSize is 2, while a photo within both limits keeps 1.
			if(srcW > maxW || srcH > maxH){
				final float ratioW = (float)srcW / maxW;
				final float ratioH = (float)srcH / maxH;
				final float ratio = Math.max(ratioW, ratioH);
				sampleSize = (int)Math.ceil(ratio);
			}
			imgStream = context.openFileInput(TEMP_PHOTO_FILENAME);
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = sampleSize;
			opt.inPurgeable = true;
			final Bitmap temp = BitmapFactory.decodeStream(imgStream,null,opt);
			imgStream.close();
			// Only the three rotation values turn the bitmap; any other orientation value, flips
			// included, returns it as decoded.
			switch(orientation){
			case ExifInterface.ORIENTATION_ROTATE_90:
				result = BitmapRotator.rotate(temp, 90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				result = BitmapRotator.rotate(temp, 180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				result = BitmapRotator.rotate(temp, 270);
				break;
			default:
				result = temp;
				break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Serializes the whole vector with Java serialization, replacing any earlier queue file; write
	 * errors are ignored.
	 */
	private void saveDownloadQueue(Vector<DownloadTask> downloadQueue){
		if(context == null || downloadQueue == null)
			return;
		try{
			final FileOutputStream fos = context.openFileOutput(DOWNLOAD_QUEUE_FILENAME,Context.MODE_PRIVATE);
			final ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(downloadQueue);
			oos.close();
			fos.close();
		}catch(Exception ioe){
		}
	}
	
	/**
	 * Writes the map as a JSON object of category name to array of item names into data/<fileName>
	 * under the files directory, the path loadCategoryMap reads first; if building the JSON fails
	 * partway, the entries added before the failure are still written.
	 */
	private void saveCategoryMap(HashMap<String,ArrayList<String>> map, String fileName){
		JSONObject json = new JSONObject();
		try{
			final Set<String> keys = map.keySet();
			for(String k : keys){
				final ArrayList<String> items = map.get(k);
				final JSONArray array = new JSONArray();
				for(String i : items)
					array.put(i);
				json.put(k, array);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		final String data = json.toString();
		final String path = "data" + File.separator + fileName + "";
		try{
			File f = new File(context.getFilesDir(), path);
			FileWriter writer = new FileWriter(f);
			writer.write(data);
			writer.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads back the vector saveDownloadQueue wrote; returns null when context is missing or the
	 * file is absent or cannot be deserialized.
	 */
	private Vector<DownloadTask> loadDownloadQueue(){
		if(context == null)
			return null;
		Vector<DownloadTask> taskvec = null;
		try{
			final FileInputStream fis = context.openFileInput(DOWNLOAD_QUEUE_FILENAME);
			final ObjectInputStream ois = new ObjectInputStream(fis);
			taskvec = (Vector<DownloadTask>)ois.readObject();
			ois.close();
			fis.close();
		}catch(Exception ioe){
		}
		return taskvec;
	}
	
	/**
	 * Compares canonical paths, so a name containing .. or a link is judged by where it really
	 * resolves; the appended separator keeps a sibling such as frames2 from matching the folder
	 * frames.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException{
		final String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * The body carries the URL-encoded image name and IMAGE_VERSION. params keeps type (0 frame, 1
	 * stamp), subType (the category's index in its resource array) and imageName, which
	 * processDownloadQueue reads back to place the file.
	 */
	private static void enqueueDownload(Vector<DownloadTask> downloadQueue, int type, int subType, String imgname){
		final StringBuilder sb = new StringBuilder();
		sb.append("filename=").append(NetworkManager.encode(imgname))
		  .append("&imageVersion=").append(NetworkManager.encode(IMAGE_VERSION));
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("subType", subType);
		params.put("imageName", imgname);
		DownloadTask task = new DownloadTask(type,DOWNLOAD_URL,sb.toString(),params);
		downloadQueue.add(task);
	}
	
	/**
	 * Expects the response to map category names to arrays of image names. A missing response,
	 * missing bytes or unparsable JSON returns false, and in that case no queue is saved and the
	 * purchase flag is not set.
	 */
	public final boolean purchaseProduct(String submitData){
		final StringBuilder sb = new StringBuilder();
		sb.append("productKey=").append(NetworkManager.encode(submitData));
		final ImageResult ir = NetworkManager.getInstance().post(PURCHASE_URL, sb.toString());
		if(ir == null)
			return false;
		final byte[] bytes = ir.bytes;
		if(bytes == null)
			return false;
		final String data = new String(bytes);
		Vector<DownloadTask> downloadQueue = new Vector<DownloadTask>();
		try{
			final JSONObject json = new JSONObject(data);
			final File frameFolder = new File(context.getFilesDir(), "frames");
			final File stampFolder = new File(context.getFilesDir(), "stamp");
			HashMap<String,ArrayList<String>> frameMap = this.loadCategoryMap(0);
			final String[] keys = context.getResources().getStringArray(R.array.FRAMES_ARRAY);
			// Only categories named in FRAMES_ARRAY are examined, so response keys outside it are
			// ignored. A name is queued only if it is not already listed and its .png path stays
			// inside the frames folder.
			for(int i = 0; i < keys.length; ++i){
				final String k = keys[i];
				if(!json.has(k))
					continue;
				final JSONArray arr = json.getJSONArray(k);
				final ArrayList<String> items = frameMap.get(k);
				for(int j = 0; j < arr.length(); ++j){
					final String bstr = arr.getString(j);
					if(!items.contains(bstr) && isInsideFolder(frameFolder, new File(frameFolder, bstr + ".png")))
						enqueueDownload(downloadQueue, 0, i, bstr);
				}
			}
			HashMap<String,ArrayList<String>> stampMap = this.loadCategoryMap(1);
			final String[] stampKeys = context.getResources().getStringArray(R.array.STAMP_ARRAY);
			for(int i = 0; i < stampKeys.length; ++i){
				final String sk = stampKeys[i];
				if(!json.has(sk))
					continue;
				final JSONArray sarr = json.getJSONArray(sk);
				final ArrayList<String> sitems = stampMap.get(sk);
				for(int j = 0; j < sarr.length(); ++j){
					final String sv = sarr.getString(j);
					// Stamps follow the same rule written as a skip: names already listed, or
					// whose path leaves the stamp folder, are passed over.
					if(sitems.contains(sv) || !isInsideFolder(stampFolder, new File(stampFolder, sv + ".png")))
						continue;
					enqueueDownload(downloadQueue, 1, i, sv);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
		// The new queue replaces any saved one. Setting the flag makes isStampSetComplete report
		// true until every name on its lists is present.
		this.saveDownloadQueue(downloadQueue);
		getInstance().markPurchased();
		return true;
	}
	
	/**
	 * Handler messages: what 0 on any failure, after which it stops; what 2 after each stored
	 * image, with obj as percent done; what 1 once the queue is empty. Tasks not yet done at a
	 * failure stay in the saved queue, so a later call resumes from there.
	 */
	public final void processDownloadQueue(Handler handler) {
		final Vector<DownloadTask> downloadQueue = this.loadDownloadQueue();
		// Fixed at the start, so progress is measured against the original length.
		final int requestCount = downloadQueue.size();
		while(downloadQueue.size() > 0){
			final DownloadTask task = downloadQueue.firstElement();
			final ImageResult ir = NetworkManager.getInstance().post(task.getUrl(), task.getBody());
			if(ir == null){
				final Message msg = Message.obtain();
				msg.what = 0;
				handler.sendMessage(msg);
				return;
			}
			final byte[] bytes = ir.bytes;
			if(bytes == null){
				final Message msg = Message.obtain();
				msg.what = 0;
				handler.sendMessage(msg);
				return;
			}
			final HashMap<String,Object> params = task.getParams();
			final int imgType = (Integer)params.get("type");
			final int imgIndex = (Integer)params.get("subType");
			final String filePath = (String)params.get("imageName");
			// The params written by enqueueDownload pick the folder (type 0 frames, anything else
			// stamp) and, through subType, the category key in the matching resource array.
			final String folderName = imgType == 0? "frames" : "stamp";
			final int resId = imgType == 0? R.array.FRAMES_ARRAY : R.array.STAMP_ARRAY;
			final String[] items = context.getResources().getStringArray(resId);
			if(bytes != null){
				try{
					final File dir = context.getFilesDir();
					final File folder = new File(dir,folderName);
					folder.mkdirs();
					final File file = new File(dir,folderName + File.separator + filePath + ".png");
					// A name that resolves outside the folder is handled like a write error: what
					// 0 is sent and the loop stops.
					if(!isInsideFolder(folder, file))
						throw new IOException("Invalid image name: " + filePath);
					file.createNewFile();
					final FileOutputStream fos = new FileOutputStream(file);
					fos.write(bytes);
					fos.close();
				}
				catch(Exception ex){
					ex.printStackTrace();
					final Message msg = Message.obtain();
					msg.what = 0;
					handler.sendMessage(msg);
					return;
				}
			}
			// The category list is reloaded for each image, so the name is appended to the latest
			// saved list.
			final HashMap<String,ArrayList<String>> categoryMap = this.loadCategoryMap(imgType);
			final String key = items[imgIndex];
			final ArrayList<String> itemList = categoryMap.get(key);
			itemList.add(filePath);
			categoryMap.put(key, itemList);
			this.saveCategoryMap(categoryMap, folderName);
			// The task is removed and the queue saved only after the image and its list entry are
			// written, so a failure before this point leaves the task queued.
			downloadQueue.remove(0);
			this.saveDownloadQueue(downloadQueue);
			// Example: with 4 tasks at the start, 3 remain after the first is removed, so progress
			// is 0.25 and obj is 25; after the last task it is 100.
			final float progress = ((float)(requestCount - downloadQueue.size())) / requestCount;
			final Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = (int)(progress * 100.0f);
			handler.sendMessage(msg);
		}
		final Message msg = Message.obtain();
		msg.what = 1;
		handler.sendMessage(msg);
	}
	
	/**
	 * Looks for frames/<folderName>.png (type 0) or stamp/<folderName>.png (any other type) first
	 * in the files directory, where downloads are written, then in the bundled assets. sampleSize
	 * goes straight to the decoder, and any error yields null.
	 */
	public final Bitmap loadSavedBitmap(int type, String folderName, int sampleSize){
		final String path = (type == 0? "frames" : "stamp")  + File.separator + folderName + ".png";
		Bitmap bitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = sampleSize;
		opt.inPurgeable = true;
		try{
			File f = new File(context.getFilesDir(), path);
			
			if(f.exists()){
				FileInputStream fis = new FileInputStream(f);
				bitmap = BitmapFactory.decodeStream(fis,null,opt);
				fis.close();
			}else{
				InputStream is = context.getAssets().open(path);
				bitmap = BitmapFactory.decodeStream(is,null,opt);
				is.close();
			}
		}catch(Exception ex){
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * Reads only from the bundled assets at shop/<shopImage>.png; it returns null if the image
	 * cannot be opened or decoded.
	 */
	public final Bitmap loadShopImage(String shopImage){
		final String filename = shopImage + ".png";
		Bitmap bitmap = null;
		try{
			final String path = 
						   "shop" + 
				           File.separator + 
				           filename;
			InputStream is = context.getAssets().open(path);
			final BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPurgeable = true;
			bitmap = BitmapFactory.decodeStream(is,null,opt);
			is.close();
		}catch(Exception ex){
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * Stores the bitmap as a quality-100 JPEG in a BDuck_Camera folder on external storage and
	 * returns its file Uri. It returns null when storage is not mounted, the root is not writable,
	 * the folder cannot be made or writing fails.
	 */
	public final Uri saveBitmapToGallery(Bitmap bitmap){
		if(!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			return null;
		try{
		      File root = Environment.getExternalStorageDirectory();
		      if (root.canWrite()){
		    	  String dateStr = new SimpleDateFormat( "" ).format( new Date() );
		    	  String filename = "bduck_camera" + "_" + dateStr + ".jpg";
		          File f = new File(root + File.separator + "BDuck_Camera");
		          if(!f.exists() && !f.mkdirs()){
		        	   Log.d("AppManager", "Cannot create folder: " + f.toString());
		        	   return null;
		          }
		          File file = new File(f, filename);
		          FileOutputStream fos = new FileOutputStream(file);
		          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		          fos.close();
        		  String[] list = new String[1];
        		  list[0] = file.toString();
        		  // The scan registers the new file with the system media store; the empty
        		  // listener discards the scanned Uri, and the method returns the plain file Uri
        		  // instead.
        		  MediaScannerConnection.scanFile(context, list, null, new MediaScannerConnection.OnScanCompletedListener(){
					@Override
					public void onScanCompleted(String path, Uri uri) {
					}});
        		  return Uri.fromFile(file);
		      }
			}
			catch(Exception ex){
			}
		return null;
	}
	
	/**
	 * Builds the typeface from assets font/<filename>; unlike the other loaders it catches no
	 * exception.
	 */
	public final Typeface loadFont(String filename){
		final String path = "font" + File.separator + filename;
		return Typeface.createFromAsset(context.getAssets(), path);
	}
	
	/**
	 * Any type other than 0 (frames) or 1 (stamp) returns null. Reads data/frames or data/stamp
	 * from the files directory if saved there, else from assets, and builds one list per key of
	 * the matching resource array, keeping file order. Any failure returns null, including a
	 * resource key absent from the JSON.
	 */
	public final HashMap<String,ArrayList<String>> loadCategoryMap(int type){
		if(type != 0 && type != 1)
			return null;
		final String fileName = (type == 0? "frames" : "stamp") + "";
		final String path = "data" + File.separator + fileName;
		try{
			final StringBuilder sb = new StringBuilder();
			File f = new File(context.getFilesDir(), path);
			
			if(f.exists()){
				final FileInputStream is = new FileInputStream(f);
				final InputStreamReader isr = new InputStreamReader(is);
				final BufferedReader reader = new BufferedReader(isr);
				String line;
				// Lines are joined without newlines; this still parses, because line breaks in
				// JSON are only whitespace between tokens.
				while((line = reader.readLine()) != null){
					sb.append(line);
				}
				reader.close();
				isr.close();
				is.close();
			}else{
				final InputStream is = context.getAssets().open(path);
				final InputStreamReader isr = new InputStreamReader(is);
				final BufferedReader reader = new BufferedReader(isr);
				String line;
				while((line = reader.readLine()) != null){
					sb.append(line);
				}
				reader.close();
				isr.close();
				is.close();
			}
			final String data = sb.toString();
			final JSONObject json = new JSONObject(data);
			final HashMap<String,ArrayList<String>> categoryMap = new HashMap<String, ArrayList<String>>();
			int resId = type == 0? R.array.FRAMES_ARRAY : R.array.STAMP_ARRAY;
			final String[] keys = context.getResources().getStringArray(resId);
			// JSON keys not named in the resource array are dropped from the result.
			for(String k : keys){
				final JSONArray arr = json.getJSONArray(k);
				final ArrayList<String> items = new ArrayList<String>();
				for(int i = 0; i < arr.length(); ++i){
					items.add(arr.getString(i));
				}
				categoryMap.put(k, items);
			}
			return categoryMap;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * True only when a saved queue file deserializes to a non-empty vector; a missing or
	 * unreadable file counts as nothing pending.
	 */
	public final boolean hasPendingDownloads(){
		final Vector<DownloadTask> downloadQueue = this.loadDownloadQueue();
		return downloadQueue != null && downloadQueue.size() > 0;
	}
	
	/**
	 * Deserializes a DecorationData from edit.bz in the files directory; returns null when the
	 * file is absent or holds something else.
	 */
	public final DecorationData loadEditData(){
		DecorationData data = null;
		try{
			final FileInputStream fis = context.openFileInput(EDIT_FILENAME);
			final ObjectInputStream ois = new ObjectInputStream(fis);
			data = (DecorationData)ois.readObject();
			ois.close();
			fis.close();
		}catch(Exception ioe){
			data = null;
		}
		return data;
	}

	/**
	 * Creates temp.jpg in the files directory, or empties it if it exists, and returns its file
	 * Uri; loadCapturedPhoto later decodes the photo from this same file. The world-writeable mode
	 * lets other apps write into it.
	 */
	public final Uri createTempPhotoUri() {
		Uri result = null;
		try{
			File dir = context.getFilesDir();
			FileOutputStream fos = context.openFileOutput(TEMP_PHOTO_FILENAME,Context.MODE_WORLD_WRITEABLE);
			fos.close();
			result = Uri.fromFile(new File(dir, TEMP_PHOTO_FILENAME));
		}catch(Exception ex){
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Parses assets data/productData.bz as JSON with a product array and keeps each entry's
	 * productKey, descriptionImage and previewImage. A missing field or any read error returns
	 * null rather than a partial list.
	 */
	public final ArrayList<HashMap<String,String>> loadProductList(){
		ArrayList<HashMap<String,String>> productList = null;	
		try{
			String path = "data" + File.separator + "productData.bz";
			InputStream is = context.getAssets().open(path);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);
			String line;
			StringBuilder sb = new StringBuilder();
			while((line = reader.readLine()) != null){
				sb.append(line);
			}
			reader.close();
			isr.close();
			is.close();
			String data = sb.toString();
			JSONObject json = new JSONObject(data);
			productList = new ArrayList<HashMap<String, String>>();
			JSONArray list = json.getJSONArray("product");
			for(int i = 0; i < list.length(); ++i){
				JSONObject child = list.getJSONObject(i);
				HashMap<String,String> product = new HashMap<String, String>();
				product.put("productKey",child.getString("productKey"));
				product.put("descriptionImage",child.getString("descriptionImage"));
				product.put("previewImage",child.getString("previewImage"));
				productList.add(product);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			productList = null;
		}
		return productList;
	}
	
	/**
	 * Merges bundled data/update.bdc into the saved category lists. Keys frame and ruler go to the
	 * frames map and all others to the stamp map, and the map is saved after each key is merged.
	 * An exception stops processing of the remaining keys.
	 */
	public final void applyUpdateFromAssets(){
		try{
			String path = "data" + File.separator + "update.bdc";
			InputStream is = context.getAssets().open(path);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);
			String line;
			StringBuilder sb = new StringBuilder();
			while((line = reader.readLine()) != null){
				sb.append(line);
			}
			reader.close();
			isr.close();
			is.close();
			String data = sb.toString();
			JSONObject json = new JSONObject(data);
			JSONArray names = json.names();
			if(names == null)
				return;
			for(int i = 0; i < names.length(); ++i){
				String key = names.getString(i);
				JSONArray items = json.getJSONArray(key);
				if(items == null)
					continue;
				int type = (key.equalsIgnoreCase("frame") || key.equalsIgnoreCase("ruler"))? 0 : 1;
				HashMap<String,ArrayList<String>> categoryMap = loadCategoryMap(type);
				ArrayList<String> existingItems = categoryMap.get(key);
				// Walking backwards while inserting at the front puts new names first, in their
				// given order: existing [a] with update [x, y] becomes [y, a], then [x, y, a].
				// Names already present are skipped.
				for(int j = items.length() - 1; j >= 0; --j){
					String item = items.getString(j);
					if(!existingItems.contains(item))
						existingItems.add(0, item);
				}
				categoryMap.put(key, existingItems);
				String fileName = (type == 0)? "frames" : "stamp";
				saveCategoryMap(categoryMap, fileName);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	// Returns true while a purchase is flagged but some of its items are still missing;
	// clears the flag once every item is present.
	public final boolean isStampSetComplete(){
		final String prefsName = "Bduck_Prefs";
		final String key = "";
		final SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
		final boolean purchased = prefs.getBoolean(key, false);
		// Without the purchase flag nothing is checked, and the result is false.
		if(!purchased)
			return false;
		final String encodedFrameList = "";
		final String[] stampList = NetworkManager.decode(encodedFrameList).split("::");
		HashMap<String,ArrayList<String>> categoryMap = this.loadCategoryMap(0);
		final ArrayList<String> items = categoryMap.get("frame");
		boolean complete = true;
		// Every decoded frame name must be in the frame category of the frames map, and every
		// stamp name in the bduck category of the stamp map; a single missing name keeps the flag
		// set.
		for(String s : stampList){
			Log.d("AppManager", "stampName: " + s);
			if(!items.contains(s)){
				complete = false;
			}
		}
		final String encodedStampList = "";
		final String[] stampSet = NetworkManager.decode(encodedStampList).split("::");
		categoryMap = this.loadCategoryMap(1);
		final ArrayList<String> allStamps = categoryMap.get("bduck");
		for(String s : stampSet){
			Log.d("AppManager", "stampName: " + s);
			if(!allStamps.contains(s)){
				complete = false;
			}
		}
		// Once all names are present the flag is cleared, so later calls return false straight
		// away.
		if(complete){
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, false);
			editor.commit();
			return false;
		}
		return true;
	}
	
	/**
	 * Sets the flag that isStampSetComplete reads; commit writes it synchronously before
	 * returning.
	 */
	public final void markPurchased(){
		final String prefsName = "Bduck_Prefs";
		final String key = "";
		final SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, true);
		editor.commit();
	}
	
	/**
	 * Sent as imageVersion with every download request.
	 */
	public static final String IMAGE_VERSION = "1";
	
	
	/**
	 * Names of files in the app's files directory: edit data, the serialized queue and the
	 * captured photo.
	 */
	public static final String EDIT_FILENAME = "edit.bz";
	public static final String DOWNLOAD_QUEUE_FILENAME = "downloadQueue.bz";
	public static final String TEMP_PHOTO_FILENAME = "temp.jpg";
	/**
	 * Both endpoints receive key=value POST bodies through NetworkManager.post.
	 */
	public static final String DOWNLOAD_URL = "http://server.example:8000/webServices/semkBDuckCamera/android/getFile.php";
	public static final String PURCHASE_URL = "http://server.example:8000/webServices/semkBDuckCamera/android/purchaseItem.php";
	/**
	 * Holds the object created by getInstance.
	 */
	static CameraStore instance;

}
