/*
 * Shows one list of alerts from the local database, either the new or the old ones depending on
 * the alert type in the fragment arguments, and lets the user swipe to refresh. onCreate injects
 * the dependencies, and onCreateView registers a receiver for read broadcasts and builds the view
 * through setupView, which fills the list at once. A refresh asks NewsGateway for all news and, on
 * success, rebuilds the list through findAlerts from the database, not from the fetched list. When
 * the arguments carry "news_id", a refresh starts as soon as the view is laid out, and the first
 * success opens that alert's detail screen once. AlertsActivity calls setAlertsAsArchived when a
 * tab is left or the activity pauses.
 */
package it.selsalix.informacittadino.activity.alerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import it.selsalix.informacittadino.InformaCittadinoApplication;
import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.BaseActivity;
import it.selsalix.informacittadino.activity.news.NewsDetailsActivity;
import it.selsalix.informacittadino.adapter.NewsAdapter;
import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.entity.News;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.gateway.OnFetchedNewsListener;
import it.selsalix.informacittadino.settings.Settings;

import java.util.List;

import javax.inject.Inject;

/**
 * Fragment managing alert List Display of an AlertsActivity.
 */

public class AlertListFragment extends Fragment implements OnFetchedNewsListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = AlertListFragment.class.toString();
    /**
     * Action this fragment's receiver listens for; a sender is expected to add the "position",
     * "news_type" and "alert_type" extras read in MyReceiver.
     */
    public static final String BROADCAST_NEWS_READ = "it.selsalix.BroadcastNewsRead";
    @Inject
    Settings settings;
    @Inject
    Database database;
    @Inject
    NewsGateway newsGateway;
    @Inject
    BadgeLoader badgeLoader;
    private ListView listView;
    private Bundle bundle;
    private String alertType;
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NewsAdapter adapter;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it lives only as long as
     * the view.
     */
    private MyReceiver receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InformaCittadinoApplication) getActivity().getApplication()).inject(this);
        if (savedInstanceState != null) {
            // setupView later assigns alertType again from the arguments, so this restored value
            // only matters before the view is created.
            alertType = savedInstanceState.getString("alert");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("alert", alertType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter(BROADCAST_NEWS_READ);
        receiver = new MyReceiver();
        // Each onCreateView registers a fresh receiver, which pairs with the single unregister in
        // onDestroyView.
        getContext().registerReceiver(receiver, filter);

        return setupView(inflater, container);
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onFetchedNewsSuccess(List<News> newsList) {
        // bundle is the arguments object, so removing "news_id" makes the detail open only on the
        // first successful fetch, not on later pull refreshes.
        if (bundle.containsKey("news_id")) {
            String id = bundle.getString("news_id");
            bundle.remove("news_id");
            startActivityByNewsId(id);
        }
        // The newsList parameter is not read; the rows come again from the database through
        // findAlerts.
        populateListView();
    }

    @Override
    public void onError(int error) {
        Log.d(TAG, "Error when fetching news");
        // The fetch may fail after the fragment has been detached, when getActivity and the views
        // can no longer be used, so nothing is shown then.
        if (!isAdded()) return;

        swipeRefreshLayout.setRefreshing(false);
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.main_content),
                R.string.error_generic,
                Snackbar.LENGTH_LONG);

        snackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry shows the spinner and repeats the same fetch; the outcome comes back
                // through onFetchedNewsSuccess or onError again.
                swipeRefreshLayout.setRefreshing(true);
                fetchNews();
            }
        });
        snackbar.show();
    }

    @Override
    public void onRefresh() {
        fetchNews();
    }

    /**
     * Uses the same "archiveThreshold" setting as findAlerts (default 7) so archiving and listing
     * agree on which alerts count as new. Does nothing while alertType is null, for example before
     * setupView has run.
     */
    public void setAlertsAsArchived() {
        if (alertType != null) {
            int archiveThreshold = settings.getInt("archiveThreshold", 7);
            database.markAlertsAsArchived(alertType, archiveThreshold);
            badgeLoader.refresh(alertType);
        }
    }

    private View setupView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // The layout follows the orientation reported by BaseActivity, so the host must be a
        // BaseActivity.
        rootView = inflater.inflate(((BaseActivity) getActivity()).isPortrait() ? R.layout.fragment_alerts
                                                                                : R.layout.fragment_alerts_landscape, container, false);
        listView = rootView.findViewById(R.id.list);
        bundle = getArguments();
        // Expected to be "new_alerts" or "old_alerts", the tab types AlertsActivity passes;
        // findAlerts only tests for "new_alerts".
        alertType = bundle.getString(AlertsActivity.ALERT_TYPE);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Stored alerts appear at once, before any network fetch.
        populateListView();

        if (bundle.containsKey("news_id")) {
            Log.d(TAG, "Updating news");
            // Posted so the refresh starts after the view is attached and laid out; setRefreshing
            // only shows the spinner then.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    fetchNews();
                }
            });
        }
        return rootView;
    }

    private void fetchNews() {
        // The spinner stays on until populateListView or onError turns it off.
        swipeRefreshLayout.setRefreshing(true);
        newsGateway.fetchAllNews(this);
    }

    private void populateListView() {
        if (!isAdded()) {
            Log.d(TAG, "Cannot populate ListView because fragment is not attached");
            return;
    }

        List<News> alerts = findAlerts();
        // A new adapter is built on every call, so any rows marked read in the old adapter follow
        // whatever the database now returns.
        adapter = new NewsAdapter(getActivity(), R.layout.item_news_row, alerts);
        adapter.setShowPictures(getContext().getResources().getBoolean(R.bool.show_alert_image_in_list));
        listView.setAdapter(adapter);

        TextView emptyTextView = rootView.findViewById(R.id.empty_list);
        // The text is looked up by resource name at runtime; getIdentifier returns 0 for an
        // unknown name, and getString(0) then throws Resources.NotFoundException.
        emptyTextView.setText(getStringResource("empty_alert"));
        listView.setEmptyView(emptyTextView);

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "NEWS FRAGMENT " + position);
                startActivityByPosition(position);
            }
        };
        listView.setOnItemClickListener(itemClickListener);
        swipeRefreshLayout.setRefreshing(false);
    }

    private List<News> findAlerts() {
        int archiveThreshold = settings.getInt("archiveThreshold", 7);
        // Any value other than "new_alerts", null included, gives the old alerts.
        return "new_alerts".equals(alertType)
               ? database.findNewAlerts(archiveThreshold)
               : database.findOldAlerts(archiveThreshold);
    }

    private void startActivityByPosition(int position) {
        if (!isAdded()) {
            Log.d(TAG, "Cannot start activity by position because fragment is not attached");
            return;
        }

        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
        intent.putExtra("news_type", "alert");
        intent.putExtra("alert_type", alertType);
        // The detail screen gets an index, not an id, so it has to load alerts in the same order
        // findAlerts returns them.
        intent.putExtra("position", position);
        startActivity(intent);
    }

    private void startActivityByNewsId(String newsId) {
        // Returns -1 when no alert matches, for example when the fetch did not bring that id; then
        // no screen opens.
        int position = getNewsPosition(newsId);
        if (position > -1) {
            startActivityByPosition(position);
        }
    }

    private int getNewsPosition(String newsId) {
        List<News> alerts = findAlerts();
        for (int i = 0; i < alerts.size(); i++) {
            // Returns the first match; newsId comes from the "news_id" argument.
            if (alerts.get(i).remoteId.equals(newsId)) {
                return i;
            }
        }

        return -1;
    }

    private String getStringResource(String name) {
        return getString(getResourceByName(name, "string"));
    }

    private int getResourceByName(String name, String resourceType) {
        return getResources().getIdentifier(name, resourceType, getContext().getPackageName());
    }

    /**
     * Marks one row read without reloading the list, only for a detail opened from this tab. A
     * missing position extra means row 0.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("position",0);
            String tab = intent.getStringExtra("news_type");
            // Broadcasts reach the fragments of both tabs, so only the one whose type matches the
            // sender's "alert_type" updates its row.
            if (alertType.equals(intent.getStringExtra("alert_type")))
                adapter.markItemRead(position, tab);
        }
    }
}
