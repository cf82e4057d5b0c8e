/*
 * Keeps a local copy of an info archive in step with the version advertised in the info_json
 * setting. hasLatestVersion compares that version with the one stored after the last extraction;
 * downloadLatestArchive fetches the zip from websiteUrl plus the advertised path, unpacks it into
 * the info folder under ResourceUtil.getExternalCacheDir, reads index.json, records the version
 * and reports through the listener. loadIndexFile reads the same index, so it expects an extracted
 * archive to be present.
 */
package it.selsalix.informacittadino.manager;

import android.content.Context;

import it.selsalix.informacittadino.settings.Settings;
import it.selsalix.informacittadino.task.DownloadFileAsyncTask;
import it.selsalix.informacittadino.util.DecompressUtil;
import it.selsalix.informacittadino.util.ResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoManager {
	
	private static final String MAIN_FOLDER_NAME = "/info";
	
	private final Context context;
	private final Settings settings;
	
	public interface OnGetLatestInfoArchiveListener {
		void onDownloadAndExtractSuccess(JSONObject index);
		void onDownloadAndExtractFailure();
	}
	
	public InfoManager(Context context, Settings settings) {
		this.context = context;
		this.settings = settings;
	}
	
	public boolean hasLatestVersion() {
		try {
			JSONObject infoJson = new JSONObject(settings.getString("info_json"));
			int serverVersion = infoJson.getInt("version");
			// The -1 default makes the check fail until a first extraction records a version,
			// unless the server version is itself -1.
			int currentVersion = settings.getInt("info_archive_version", -1);
			return currentVersion == serverVersion;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public void downloadLatestArchive(final OnGetLatestInfoArchiveListener listener) {
		try {
			JSONObject infoJson = new JSONObject(settings.getString("info_json"));
			String infoUrl = infoJson.getString("url");
			final int version = infoJson.getInt("version");
			
			final String mainFolder = ResourceUtil.getExternalCacheDir(context) + MAIN_FOLDER_NAME;
			createFolder(mainFolder);
			
			final String zipPath = ResourceUtil.getExternalCacheDir(context) + "/info.zip";
			
			DownloadFileAsyncTask downloadTask = new DownloadFileAsyncTask(zipPath, new DownloadFileAsyncTask.FileDownloadListener() {
				@Override
				public void onFileDownloadDone(File file) {
					try {
						new DecompressUtil(new FileInputStream(file), mainFolder).unzip();
						JSONObject index = loadIndexFile();
						// The version is saved only after unzip and index parsing both succeed, so
						// a failed extraction leaves the next hasLatestVersion call false.
						settings.setInt("info_archive_version", version);
						listener.onDownloadAndExtractSuccess(index);
					} catch (IOException | JSONException e) {
						e.printStackTrace();
						listener.onDownloadAndExtractFailure();
					}
				}
			});
			
			String fullInfoUrl = settings.getString("websiteUrl") + "/" + infoUrl;
			downloadTask.execute(fullInfoUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject loadIndexFile() throws IOException, JSONException {
		String indexPath = ResourceUtil.getExternalCacheDir(context) + MAIN_FOLDER_NAME + "/index.json";

		FileInputStream fis = new FileInputStream(indexPath);
		String indexContent = IOUtils.toString(fis);
		fis.close();
		return new JSONObject(indexContent);
	}
		
	private void createFolder(String path) {
		new File(path).mkdir();
	}
}
