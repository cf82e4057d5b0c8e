package it.selsalix.informacittadino.task;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL passed to execute into destPath. The listener is called on the main thread
 * with that file. When the download fails (error status or no connection) nothing is left at
 * destPath, so the caller's reading of the file fails and its failure handling runs.
 */
public class DownloadFileAsyncTask extends AsyncTask<String, Void, File> {

    private static final String TAG = DownloadFileAsyncTask.class.toString();

    public interface FileDownloadListener {
        void onFileDownloadDone(File file);
    }

    private final String destPath;
    private final FileDownloadListener listener;

    public DownloadFileAsyncTask(String destPath, FileDownloadListener listener) {
        this.destPath = destPath;
        this.listener = listener;
    }

    @Override
    protected File doInBackground(String... urls) {
        HttpURLConnection connection = null;
        File file = new File(destPath);
        FileUtils.deleteQuietly(file);
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                Log.e(TAG, "Download of " + urls[0] + " failed with status " + status);
                return file;
            }
            try (InputStream in = connection.getInputStream()) {
                FileUtils.copyInputStreamToFile(in, file);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            FileUtils.deleteQuietly(file);
            return file;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(File file) {
        listener.onFileDownloadDone(file);
    }
}
