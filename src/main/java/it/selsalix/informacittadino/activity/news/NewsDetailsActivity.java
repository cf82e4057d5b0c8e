/*
 * Opens a swipeable pager over the news items of one type, starting at the index given in the
 * intent, and marks each item read as it is shown. The list comes from the database. For alerts
 * with an alert_type extra it is split into new or old by an archive threshold from settings; any
 * other type loads every item of that type. An empty list or an index past its end ends the
 * activity with a toast. The first item is marked read directly and later ones through the page
 * listener; both go through markNewsRead.
 */
package it.selsalix.informacittadino.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.ToolbarActivity;
import it.selsalix.informacittadino.adapter.NewsPagerAdapter;
import it.selsalix.informacittadino.entity.News;

import java.util.List;

public class NewsDetailsActivity extends ToolbarActivity {


    private static final String TAG = NewsDetailsActivity.class.toString();

    @Override
    protected int getLayoutId() {
        // The two layouts differ by orientation, and both must contain pager_view_news.
        return isPortrait() ? R.layout.activity_news_details
                : R.layout.activity_news_details_landscape;
    }

    @Override
    protected int getTitleId() {
        return R.string.no_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String newsType = intent.getStringExtra("news_type");
        // Without a position extra the pager opens on the first item.
        int position = intent.getIntExtra("position", 0);

        final List<News> newsList;
        if ("alert".equals(newsType)) {
            newsList = getAlerts(intent);
        } else {
            newsList = database.findAllByType(newsType);
        }

        // For example, with three items and position 3, size - 1 is 2, which is less than 3, so
        // the item counts as not found.
        if (newsList.isEmpty() || newsList.size() - 1 < position) {
            Toast.makeText(this, R.string.news_not_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The news type string is passed as a resource name of kind "string" to pick the screen
        // title.
        setTitle(getResourceByName(newsType, "string"));

        ViewPager viewPager = findViewById(R.id.pager_view_news);
        NewsPagerAdapter adapter = new NewsPagerAdapter(getSupportFragmentManager(), newsList, this);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

        // The listener is added after setCurrentItem, so the opening item is not reported through
        // onPageSelected and has to be marked here.
        markNewsRead(position, newsList.get(position));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are looked up by index in the same newsList that was handed to the
                // adapter.
                News news = newsList.get(position);
                markNewsRead(position, news);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private List<News> getAlerts(Intent intent) {
        if (intent.hasExtra("alert_type")) {
            String alertType = intent.getStringExtra("alert_type");
            // Falls back to 7 when settings hold no archiveThreshold.
            int archiveThreshold = settings.getInt("archiveThreshold", 7);

            // "new_alerts" selects new alerts; any other alert_type value, null included, selects
            // old ones.
            if ("new_alerts".equals(alertType)) {
                return database.findNewAlerts(archiveThreshold);
            } else {
                return database.findOldAlerts(archiveThreshold);
            }
        } else {
            return database.findAllByType("alert");
        }
    }

    /**
     * Marks the item read in the database, then broadcasts its position, type and alert_type.
     * setAction replaces the "onNewsRead" action given to the constructor, so receivers must match
     * "it.selsalix.BroadcastNewsRead".
     */
    public void markNewsRead(int position, News news) {
        database.markRead(news);

        Intent intent = new Intent("onNewsRead");
        intent.putExtra("position", position);
        intent.putExtra("news_type", news.type);
        // Copied from the launching intent, so it is null when the activity was opened without
        // alert_type.
        intent.putExtra("alert_type", getIntent().getStringExtra("alert_type"));
        intent.setAction("it.selsalix.BroadcastNewsRead");
        sendBroadcast(intent);
    }
}
