/*
 * Manages the pcivile content kept under ResourceUtil.getExternalCacheDir: downloadArchive fetches
 * a zip from the pcivile_url string resource, unpacks it into the pcivile folder and then hands
 * the file to the caller's listener; existsIndexFile and loadIndexFile check for and read the
 * index.json produced by that extraction. loadTabConfiguration reads the tabs array from a bundled
 * asset instead. The loaders log errors and return null.
 */
package it.selsalix.informacittadino.manager;

import android.content.Context;
import android.content.res.AssetManager;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.config.JsonReader;
import it.selsalix.informacittadino.task.DownloadFileAsyncTask;
import it.selsalix.informacittadino.util.DecompressUtil;
import it.selsalix.informacittadino.util.ResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCivileManager {

	private static final String INDEX_JSON_PATH = "/pcivile/index.json";
	private static final String ARCHIVE_PATH = "/pcivile.zip";
	
	private Context context;
	
	public PCivileManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Only checks existence; it does not verify that the index parses.
	 */
	public boolean existsIndexFile() {
		String path = ResourceUtil.getExternalCacheDir(context) + INDEX_JSON_PATH;
		File file = new File(path);
		return file.exists();
	}
	
	public void downloadArchive(final DownloadFileAsyncTask.FileDownloadListener listener) {
		String path = ResourceUtil.getExternalCacheDir(context) + ARCHIVE_PATH;
		final String pCiviledMainPath = ResourceUtil.getExternalCacheDir(context) + "/pcivile";

		DownloadFileAsyncTask downloadTask = new DownloadFileAsyncTask(path, new DownloadFileAsyncTask.FileDownloadListener() {
			@Override
			public void onFileDownloadDone(File file) {
				try {
					new DecompressUtil(new FileInputStream(file), pCiviledMainPath).unzip();
					listener.onFileDownloadDone(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
				
		downloadTask.execute(context.getString(R.string.pcivile_url));
	}
		
	public JSONObject loadIndexFile() {
		String indexPath = ResourceUtil.getExternalCacheDir(context) + INDEX_JSON_PATH;
		
		try {
			FileInputStream fis = new FileInputStream(indexPath);
			String indexContent = IOUtils.toString(fis);	
			fis.close();
			return new JSONObject(indexContent);
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		
		// Null signals a missing or unparsable index, so callers must check before use.
		return null;
	}
	
	public JSONArray loadTabConfiguration() {
		AssetManager manager = context.getAssets();

		try {
			InputStream inputStream = manager.open("pcivile_tabs.json");
			JsonReader jsonReader = new JsonReader();
			JSONObject configuration = jsonReader.parse(inputStream);
			return configuration.getJSONArray("tabs");
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}

		// Null also covers an asset lacking a tabs array.
		return null;
	}
}
