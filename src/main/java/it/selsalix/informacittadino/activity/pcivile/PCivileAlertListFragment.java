/*
 * Shows the locally stored news items of type "alert" in a swipe-to-refresh list, and opens a
 * detail screen when an item is tapped. The list is always rebuilt from the database. A refresh
 * asks the gateway to fetch, and the gateway's success callback just re-reads the database. While
 * the view exists, a broadcast receiver lets the detail screen report which item was read, so the
 * adapter can mark it. On a failure the spinner stops and a snackbar offers a retry.
 */
package it.selsalix.informacittadino.activity.pcivile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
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

import it.selsalix.informacittadino.InformaCittadinoApplication;
import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.news.NewsDetailsActivity;
import it.selsalix.informacittadino.adapter.NewsAdapter;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.entity.News;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.gateway.OnFetchedNewsListener;
import it.selsalix.informacittadino.settings.Settings;

import java.util.List;

import javax.inject.Inject;

public class PCivileAlertListFragment extends Fragment implements OnFetchedNewsListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Class.toString() prefixes the name with "class ", so log lines carry that whole string as
     * their tag.
     */
    private static final String TAG = PCivileAlertListFragment.class.toString();
    @Inject
    Settings settings;
    @Inject
    Database database;
    private View rootView;
    private ListView listView;
    /**
     * A new adapter replaces this one on every populateListView call, and the receiver always
     * updates the current one.
     */
    private NewsAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Inject
    NewsGateway newsGateway;
    private MyReceiver receiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((InformaCittadinoApplication) getActivity().getApplication()).inject(this);
        // The action string must match the one the sender broadcasts. Each view creation registers
        // a new receiver, and onDestroyView removes it.
        IntentFilter filter = new IntentFilter("it.selsalix.BroadcastNewsRead");
        receiver = new MyReceiver();
        getContext().registerReceiver(receiver, filter);
        return setupView(inflater, container);
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registration in onCreateView, so the receiver lives only as long as
        // the view.
        getContext().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private View setupView(LayoutInflater inflater, @Nullable ViewGroup container) {

        // Both layouts must contain the list, swipe_refresh and empty_list ids that the code below
        // looks up.
        rootView = inflater.inflate(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                R.layout.fragment_pcivile_news : R.layout.fragment_pcivile_news_landscape, container, false);
        listView = rootView.findViewById(R.id.list);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Whatever is already stored shows at once, before any fetch.
        populateListView();

        return rootView;
    }

    @Override
    public void onFetchedNewsSuccess(List<News> collection) {
        populateListView();
    }

    @Override
    public void onError(int message) {
        Log.d(TAG, "Error when fetching news");
        // The callback can arrive after the fragment has been detached, and then getActivity()
        // could not supply the snackbar's anchor view.
        if (!isAdded()) return;
        swipeRefreshLayout.setRefreshing(false);
        Snackbar
                .make(getActivity().findViewById(R.id.main_content), R.string.error_generic, Snackbar.LENGTH_LONG)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A retry takes the same path as a pull-to-refresh.
                        fetchNews();
                    }
                })
                .show();
    }

    @Override
    public void onRefresh() {
        fetchNews();
    }

    private void fetchNews() {
        // The spinner is turned off by populateListView on success or by onError on failure.
        swipeRefreshLayout.setRefreshing(true);

        newsGateway.fetchAllNews(this);
    }

    private void populateListView() {
        // When the fragment is not attached, getContext() cannot supply the adapter and resources,
        // so nothing is rebuilt.
        if (!isAdded()) return;

        List<News> newsList = database.findAllByType("alert");
        adapter = new NewsAdapter(getContext(), R.layout.item_news_row, newsList);
        adapter.setShowPictures(getContext().getResources().getBoolean(R.bool.show_alert_image_in_list));
        listView.setAdapter(adapter);
        // The empty_list view replaces the list whenever the database holds no alert items.
        listView.setEmptyView(rootView.findViewById(R.id.empty_list));

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
                Log.d(TAG, "NEWS FRAGMENT "+position);
                // Only the row index and the type "alert" travel in the intent. The index
                // therefore refers to the order returned by database.findAllByType("alert").
                startActivityByPosition(position);
            }
        };
        listView.setOnItemClickListener(listener);

        swipeRefreshLayout.setRefreshing(false);
    }

    private void startActivityByPosition(int position) {
        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
        intent.putExtra("news_type", "alert");
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * The receiver reads the row index, defaulting to 0 when the extra is missing, and the news
     * type from the broadcast. It passes both to the current adapter so that row is shown as read.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("position", 0);
            String newsType = intent.getStringExtra("news_type");
            adapter.markItemRead(position, newsType);
        }
    }
}
