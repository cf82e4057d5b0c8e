package it.selsalix.informacittadino.service;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FetchNewsJobTest {

    /** The count the news button's badge shows on the dashboard, "" when hidden. */
    static String newsBadge(HomeSliderActivity home) {
        ViewGroup badge = home.findViewById(R.id.dashboard_btn1).findViewById(R.id.badge);
        TextView count = (TextView) ((ViewGroup) badge.getParent()).getChildAt(1);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    @Test
    public void scheduledJobStoresFreshNewsAndRefreshesTheBadges() throws Exception {
        ActivityController<HomeSliderActivity> home = TestSupport.startApp();
        assertEquals("10", newsBadge(home.get()));

        Job job = null;
        for (Job j : FirebaseJobDispatcher.getScheduledJobs()) if (j.getTag().equals("fetch-news")) job = j;
        assertNotNull(job);
        assertTrue(job.isRecurring());

        // The stored news go (e.g. an old database); the badge follows when the dashboard comes back.
        Database db = new Database(home.get());
        db.deleteAllNews();
        home.pause().resume();
        TestSupport.waitFor(() -> home.get().findViewById(R.id.dashboard_btn1) != null);
        assertEquals("", newsBadge(home.get()));

        JobService service = Robolectric.buildService(job.getService()).create().get();
        // The job goes on in the background, and is reported finished when the fetch ends.
        assertTrue(service.onStartJob(job));
        assertNull(service.getLastNeedsReschedule());
        TestSupport.waitFor(() -> "10".equals(newsBadge(home.get())));
        assertEquals(3, db.findAllByType("news").size());
        assertEquals(14, new Settings(home.get()).getInt("badgeNumber", 0));
        // A run that did its work is not reported as one to retry.
        TestSupport.waitFor(() -> Boolean.FALSE.equals(service.getLastNeedsReschedule()));
    }
}
