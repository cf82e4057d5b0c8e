/*
 * Fetches the news list for the current language, replaces the stored news with it and reports the
 * outcome to an OnFetchedNewsListener. A public entry point picks the synch flag, and the private
 * fetch checks connectivity, builds the URL from settings and the locale, and hands a callback to
 * the JSON client. On success the response is parsed and written to the database before the
 * listener hears of it; any failure becomes one of two error codes.
 */
package it.selsalix.informacittadino.gateway;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.entity.News;
import it.selsalix.informacittadino.entity.NewsBuilder;
import it.selsalix.informacittadino.http.JsonClient;
import it.selsalix.informacittadino.http.OnJsonResponseListener;
import it.selsalix.informacittadino.locale.LocaleUpdater;
import it.selsalix.informacittadino.settings.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsGateway {

    private static final String TAG = NewsGateway.class.toString();

    /**
     * Error codes handed to OnFetchedNewsListener.onError: NETWORK_ERROR for no connection or a
     * failed request, PARSE_ERROR for malformed JSON or an HTTP 500.
     */
    public static final int NETWORK_ERROR = 1;
    public static final int PARSE_ERROR = 2;

    private JsonClient client;
    private NetworkChecker networkChecker;
    private Database database;
    private LocaleUpdater localeUpdater;
    private Settings settings;
    private String defaultNewsUrl;

    public NewsGateway(JsonClient client, NetworkChecker networkChecker, Database db, LocaleUpdater localeUpdater,
                       Settings settings, String defaultNewsUrl) {
        this.client = client;
        this.networkChecker = networkChecker;
        this.database = db;
        this.localeUpdater = localeUpdater;
        this.settings = settings;
        this.defaultNewsUrl = defaultNewsUrl;
    }

    /**
     * Passes synch = true through to JsonClient.get, while fetchAllNews passes false.
     */
    public void fetchAllNewsSynch(final OnFetchedNewsListener listener) {
        fetchAllNews(listener, true);
    }

    public void fetchAllNews(final OnFetchedNewsListener listener) {
        fetchAllNews(listener, false);
    }

    private void fetchAllNews(final OnFetchedNewsListener listener, boolean synch) {
        // When offline the listener gets NETWORK_ERROR at once and no request is made.
        if (!isNetworkOnline()) {
            notifyError(NETWORK_ERROR, listener);
            return;
        }
        // A "newsUrl" setting overrides the URL given to the constructor; e.g. a base of "/news"
        // becomes "/news?lang=it" when the locale code is "it".
        String newsUrl = settings.getString("newsUrl", defaultNewsUrl);
        newsUrl = newsUrl + "?lang=" + this.localeUpdater.getCurrentLocaleCode();

        Log.e(TAG, "Url: " + newsUrl);

        client.get(newsUrl, new OnJsonResponseListener() {
            @Override
            public void onSuccess(final int statusCode, final JSONObject response, Header[] headers) {
                try {
                    List<News> news = buildNews(response);
                    notifySuccess(news, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyError(PARSE_ERROR, listener);
                }
            }

            @Override
            public void onFailure(final int statusCode, final String errorResponse) {
                Log.e(TAG, "Error: " + errorResponse);
                // A 500 is reported as PARSE_ERROR, every other failing status as NETWORK_ERROR.
                if (statusCode == 500)
                    notifyError(PARSE_ERROR, listener);
                else
                    notifyError(NETWORK_ERROR, listener);
            }
        }, synch);
    }

    /**
     * The response is an object whose keys are news types, each holding an array of news objects.
     * Stored news is replaced only after every item is parsed, so a JSONException midway leaves
     * it untouched. Items the builder returns null for are skipped.
     */
    private List<News> buildNews(JSONObject json) throws JSONException {
        List<News> ret = new ArrayList<>();
        NewsBuilder newsBuilder = new NewsBuilder();
        // An empty response object yields an empty list and, through the steps below, clears every
        // stored news item.
        for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
            String key = iter.next();
            JSONArray value = json.getJSONArray(key);
            for (int i = 0; i < value.length(); i++) {
                JSONObject newsJson = value.getJSONObject(i);
                News news = newsBuilder.buildNews(newsJson, News.getTypeFromString(key));
                if (news != null) {
                    ret.add(news);
                }
            }
        }
        database.deleteAllNews();
        for (News news : ret) {
            database.insertNews(news);
        }
        return ret;
    }

    private void notifySuccess(List<News> news, OnFetchedNewsListener listener) {
        Log.d(TAG, "Retrieved " + news.size() + " news");
        // A null listener is allowed; the fetch still updates the database.
        if (listener != null) {
            listener.onFetchedNewsSuccess(news);
        }
    }

    private void notifyError(int error, OnFetchedNewsListener listener) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    private boolean isNetworkOnline() {
        return networkChecker.isOnline();
    }

}
