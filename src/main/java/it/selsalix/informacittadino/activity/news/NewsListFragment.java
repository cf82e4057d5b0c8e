/*
 * Shows one news type's items from the local database in a pull-to-refresh list, and opens the
 * details screen for a tapped row or for a news id passed in the arguments. The Settings,
 * Database, NewsGateway and BadgeLoader fields are filled by the application injector in onCreate.
 * The view is built in setupView, which onCreateView calls and subclasses may override. A refresh
 * asks the gateway for fresh news, and on success the list is rebuilt from the database, not from
 * the list the callback receives. A broadcast receiver, registered in onCreateView and
 * unregistered in onDestroyView, marks rows read when a BROADCAST_NEWS_READ intent arrives.
 */
package it.selsalix.informacittadino.activity.news;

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
import it.selsalix.informacittadino.adapter.NewsAdapter;
import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.entity.News;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.gateway.OnFetchedNewsListener;
import it.selsalix.informacittadino.settings.Settings;

import java.util.List;

import javax.inject.Inject;

public class NewsListFragment extends Fragment implements OnFetchedNewsListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = NewsListFragment.class.toString();

    /**
     * Key for newsType in saved state; setupView later reassigns newsType from the "news_type"
     * argument, so the arguments decide which type is shown.
     */
    private static final String NEWS_TYPE_KEY = "news_type";
    /**
     * Action the receiver listens for; the receiver reads "position" and "news_type" extras from
     * the intent.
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
    private SwipeRefreshLayout swipeRefreshLayout;
    private NewsAdapter adapter;
    private String newsType;
    private Bundle bundle;
    private MyReceiver receiver;
    /**
     * Root of the inflated layout; it is protected so a subclass can inflate its own layout in
     * setupView.
     */
    protected View rootView;

    /**
     * Read only in setupView, so setContainerPaddingEnabled must be called before the view is
     * created to have any effect.
     */
    private boolean isContainerPaddingEnabled = true;

    public NewsListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((InformaCittadinoApplication) getActivity().getApplication()).inject(this);

        if (savedInstanceState != null) {
            newsType = savedInstanceState.getString(NEWS_TYPE_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(NEWS_TYPE_KEY, newsType);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers before the view exists; onDestroyView unregisters, so each created view holds
        // one registration.
        setupReceiver();
        return setupView(inflater, container);
    }

    @Override
    public void onDestroyView() {
        // The receiver is null when a subclass skips registration in setupReceiver.
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onFetchedNewsSuccess(final List<News> news) {
        // The "news_id" argument is used only once: it is removed before the details screen opens,
        // so later refreshes only rebuild the list. The news list passed in is unused, and
        // populateListView reads the database again.
        if (bundle.containsKey("news_id")) {
            String newsId = bundle.getString("news_id");
            bundle.remove("news_id");
            startActivityByNewsId(newsId);
        }
        populateListView();
    }

    @Override
    public void onError(final int type) {
        Log.d(TAG, "Error when fetching news");

        // The fetch callback can arrive after the fragment has left its activity, when getActivity
        // would return null.
        if (!isAdded()) {
            return;
        }

        // Stops the spinner, then offers a retry that repeats the same fetch.
        swipeRefreshLayout.setRefreshing(false);

        Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.main_content), R.string.error_generic, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Marks this type's news archived in the database and asks the badge loader to recount that
     * type.
     */
    public void setNewsAsArchived() {
        database.markNewsAsArchived(newsType);
        badgeLoader.refresh(newsType);
    }

    public void setContainerPaddingEnabled(boolean isContainerPaddingEnabled) {
        this.isContainerPaddingEnabled = isContainerPaddingEnabled;
    }

    protected View setupView(LayoutInflater inflater, @Nullable ViewGroup container) {

        // isPortrait comes from BaseActivity, so the host activity must extend it or this cast
        // throws.
        rootView = inflater.inflate(((BaseActivity)getActivity()).isPortrait() ? R.layout.fragment_news_list : R.layout.fragment_news_list_landscape, container, false);

        listView = rootView.findViewById(R.id.list);

        // This is the inner container. Its top padding is dropped when
        // padding is disabled, as in the single-tab case.
        View containerView = rootView.findViewById(R.id.container);
        if (!isContainerPaddingEnabled) {
            containerView.setPadding(containerView.getPaddingLeft(), 0, containerView.getPaddingRight(), containerView.getPaddingBottom());
        }
        bundle = getArguments();
        // Taken from the arguments each time the view is built, which overrides any restored
        // value.
        newsType = bundle.getString("news_type");

        swipeRefreshLayout = this.rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Shows what is already stored before any network refresh.
        populateListView();

        if (bundle.containsKey("news_id")) {
            Log.d(TAG, "Updating news");
            // Posting defers the spinner and the fetch until the layout is attached;
            // onFetchedNewsSuccess then opens the requested item.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    fetchNews();
                }
            });
        }

        return this.rootView;
    }

    /**
     * Builds a new adapter over the stored items on each call, including after every successful
     * fetch, and ends with the spinner off.
     */
    private void populateListView() {
        if (!isAdded()) {
            Log.e(TAG, "Cannot populate ListView because fragment is not attached");
            return;
        }

        List<News> news = database.findAllByType(newsType);
        adapter = new NewsAdapter(getActivity(), R.layout.item_news_row, news);
        adapter.setShowPictures(getContext().getResources().getBoolean(R.bool.show_news_image_in_list));
        listView.setAdapter(adapter);

        TextView emptyView = rootView.findViewById(R.id.empty_list);
        // The empty message is the string resource named "empty_" plus the type; for example, type
        // "event" gives "empty_event".
        emptyView.setText(getStringResource("empty_" + newsType));
        listView.setEmptyView(emptyView);

        AdapterView.OnItemClickListener newsClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                Log.d(TAG, "NEWS FRAGMENT " + position);
                startActivityByPosition(position);
            }
        };

        listView.setOnItemClickListener(newsClickListener);

        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Passes the type and the row index; the index refers to the order that findAllByType
     * returned.
     */
    private void startActivityByPosition(final int position) {
        if (!isAdded()) {
            Log.d(TAG, "Cannot start activity by position because fragment is not attached");
            return;
        }

        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
        intent.putExtra("news_type", newsType);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    private void startActivityByNewsId(final String id) {
        if (!isAdded()) {
            Log.e(TAG, "Cannot launch news activity because the fragment is not added");
            return;
        }

        // Looked up in the same findAllByType order the list uses, so the index matches the row.
        int position = getNewsPosition(id);
        if (position == -1) {
            Snackbar.make(getActivity().findViewById(R.id.main_content), R.string.news_not_found, Snackbar.LENGTH_LONG).show();
        } else {
            startActivityByPosition(position);
        }
    }

    /**
     * Linear scan by remoteId: for stored ids "a", "b", "c" and id "b" it returns 1, and it
     * returns -1 when no item matches.
     */
    private int getNewsPosition(final String id) {
        List<News> newsList = database.findAllByType(newsType);
        for (int i = 0; i < newsList.size(); i++) {
            if (newsList.get(i).remoteId.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The gateway fetches every type, not just newsType, and reports back through
     * onFetchedNewsSuccess or onError.
     */
    protected void fetchNews() {
        swipeRefreshLayout.setRefreshing(true);
        newsGateway.fetchAllNews(this);
    }

    private String getStringResource(final String name) {
        return getString(getResourceByName(name));
    }

    private int getResourceByName(final String name) {
        // getIdentifier returns 0 when no string has that name, and getString then throws
        // Resources.NotFoundException.
        return getResources().getIdentifier(name, "string", getContext().getPackageName());
    }

    protected void setupReceiver() {
        IntentFilter filter = new IntentFilter(BROADCAST_NEWS_READ);
        receiver = new MyReceiver();
        getContext().registerReceiver(receiver, filter);
    }

    /**
     * Marks one row read in the adapter that populateListView built most recently.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Falls back to row 0 when the intent has no position extra.
            int position = intent.getIntExtra("position", 0);
            String newsType = intent.getStringExtra("news_type");
            adapter.markItemRead(position, newsType);
        }
    }
}
