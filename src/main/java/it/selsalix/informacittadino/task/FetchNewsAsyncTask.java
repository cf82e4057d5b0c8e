package it.selsalix.informacittadino.task;

import android.os.AsyncTask;

import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.entity.News;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.gateway.OnFetchedNewsListener;

import java.util.List;

/**
 * Fetches and stores the news off the main thread, then refreshes every badge.
 */
public class FetchNewsAsyncTask extends AsyncTask<Void, Void, Void> {

    private final NewsGateway newsGateway;
    private final BadgeLoader badgeLoader;

    public FetchNewsAsyncTask(NewsGateway newsGateway, BadgeLoader badgeLoader) {
        this.newsGateway = newsGateway;
        this.badgeLoader = badgeLoader;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The news are stored by the gateway, so the results are not needed here.
        newsGateway.fetchAllNewsSynch(new OnFetchedNewsListener() {
            @Override
            public void onFetchedNewsSuccess(List<News> news) {
            }

            @Override
            public void onError(int type) {
            }
        });
        badgeLoader.refresh();
        return null;
    }
}
