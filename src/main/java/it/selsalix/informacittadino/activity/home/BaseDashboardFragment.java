/*
 * Builds a dashboard screen from a JSON array of button descriptions. Each entry becomes an
 * Action, and that Action is bound to a view already in the layout whose id name is dashboard_btn
 * plus the entry's 1-based position. The view gets its text, its icon and, when the action has
 * one, a badge. Taps come back through onClick, which looks up the action by position in a
 * DashboardConfig and either runs it or shows a notice when the action needs a logged-in user. The
 * JSON array survives recreation through the saved-state Bundle under a key each subclass
 * supplies. Badge listeners registered with the injected BadgeLoader are tracked so they can be
 * removed on destroy.
 */
package it.selsalix.informacittadino.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import it.selsalix.informacittadino.InformaCittadinoApplication;
import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.badge.BadgeUpdaterListener;
import it.selsalix.informacittadino.config.Action;
import it.selsalix.informacittadino.config.ActionFactory;
import it.selsalix.informacittadino.config.DashboardConfig;
import it.selsalix.informacittadino.settings.Settings;
import it.selsalix.informacittadino.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseDashboardFragment extends Fragment implements View.OnClickListener {

	/**
	 * Class.toString() yields "class " followed by the full class name, so log lines carry that
	 * prefix.
	 */
	private static final String TAG = BaseDashboardFragment.class.toString();

	protected View fragmentView;
	protected DashboardConfig config;
	/**
	 * Entries in display order; it must be set through setButtonConfig or restored in onCreate
	 * before the view is built or state is saved.
	 */
	protected JSONArray buttonConfig;
	/**
	 * Subclasses read this in onCreateView, so a change made after the view exists does not reach
	 * the swipe button already shown.
	 */
	protected int swipeButtonVisibility = View.VISIBLE;
	@Inject ActionFactory actionFactory;
	@Inject BadgeLoader badgeLoader;
	@Inject  Settings settings;
	/**
	 * Every badge listener this fragment registered, kept so that onDestroy unregisters exactly
	 * these and no others.
	 */
	private final List<BadgeUpdaterListener> badgeListeners = new ArrayList<>();

	/**
	 * Bundle key for saving and restoring the button JSON; each subclass returns its own key.
	 */
	abstract protected String getConfigBundleParam();
	abstract protected int getLayoutId();
	abstract protected int getTitleId();

    public void setButtonConfig(JSONArray buttonConfig) {
        this.buttonConfig = buttonConfig;
    }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Injection runs here, before onCreateView needs actionFactory and badgeLoader.
		super.onCreate(savedInstanceState);
		//Inject dependencies
		((InformaCittadinoApplication)getContext().getApplicationContext()).inject(this);
		//Load saved state if present
		if (savedInstanceState!=null) {
			// The array was saved as JSON text; a parse failure is only printed and leaves
			// buttonConfig as it was.
			try { buttonConfig = new JSONArray(savedInstanceState.getString(getConfigBundleParam())); }
			catch (JSONException e) { e.printStackTrace(); }
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused on later calls, but buildInterface still runs every
		// time.
		if (fragmentView == null) {
			fragmentView = inflater.inflate(getLayoutId(), container, false);
		}

		buildInterface();

		return fragmentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The badge loader outlives the fragment, so its listeners on this fragment's badges go.
		for (BadgeUpdaterListener listener : badgeListeners) badgeLoader.removeListener(listener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the JSON text so onCreate can parse it back after recreation.
		outState.putString(getConfigBundleParam(), buttonConfig.toString());
	}

	/**
	 * Starts a fresh DashboardConfig and binds the entries in order, with entry i going to row
	 * i+1; a three-entry array fills dashboard_btn1 to dashboard_btn3. Any exception, such as a
	 * missing key or resource, is printed and ends the loop, so entries after the failing one stay
	 * unbound.
	 */
	protected void buildInterface () {
		try {
			config = new DashboardConfig();
			for (int i=0; i!=buttonConfig.length(); ++i) {
				Log.d(TAG, "Building button");
				JSONObject buttonJson = buttonConfig.getJSONObject(i);
				buildButton(i+1, buttonJson);
			}

		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The action is built first; title and icon are resource names, resolved as string and
	 * drawable ids.
	 */
	private void buildButton(int index, JSONObject buttonJson) throws JSONException, ClassNotFoundException {
		Action action = actionFactory.build(buttonJson);
		Log.d(TAG, "buttonConfig: " + buttonJson.getString("title"));
		addDashboardButton(
				index,
				getResourceByName(buttonJson.getString("title"), "string"),
				getResourceByName(buttonJson.getString("icon"), "drawable"), action
				);
	}

	private void addDashboardButton(int row, int title, int image, Action action) {
		// Row 4 gives the id name dashboard_btn4, which must exist in the subclass layout.
		String buttonId = "dashboard_btn"+row;
		Log.d(TAG, "Loading layout: " + buttonId);
		// The view is wired before the action is recorded, so if wiring throws, that row has no
		// action in config.
		addDashboardButton(action, getResourceByName(buttonId, "id"), title, image);
		//Register buttons for the onclick listener
		config.addAction(row, action);
	}

	/**
	 * Fills the container's image and text children; the container itself gets the click listener,
	 * so onClick sees the dashboard_btnN id.
	 */
	private void addDashboardButton(Action action, int resId, int title, int image) {

		Log.d(TAG, String.format("Resources: %d, %d, %d", resId, title, image));

		//Get the widgets reference from XML layout
		View view = fragmentView.findViewById(resId);
		//Set button image and text
		((ImageView) view.findViewById(R.id.image)).setImageResource(image);
		((TextView) view.findViewById(R.id.text)).setText(getString(title));
		//Add badge
		if (action.hasBadge()) {
			// The badge is drawn on the button's badge layout; the listener is recorded before
			// registration so onDestroy can remove it.
			LinearLayout badgeLayout = view.findViewById(R.id.badge);
			BadgeView badgeView = new BadgeView(getContext(), badgeLayout);
			badgeView.setBadgeMargin(0, 0);
			BadgeUpdaterListener listener = new BadgeUpdaterListener(badgeView);
			badgeListeners.add(listener);
			badgeLoader.addListener(action.getBadge(), listener);
    	}
		//Add OnClickListener
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		Action action = null;

		// Only ids dashboard_btn1 to dashboard_btn6 map to rows 1 to 6. Any other id, or a row
		// with no recorded action, leaves action null and the tap does nothing.
		if (v.getId() == R.id.dashboard_btn1) {
			action = config.getAction(1);
		}
		else if (v.getId() == R.id.dashboard_btn2) {
			action = config.getAction(2);
		}
		else if (v.getId() == R.id.dashboard_btn3) {
			action = config.getAction(3);
		}
		else if (v.getId() == R.id.dashboard_btn4) {
			action = config.getAction(4);
		}
		else if (v.getId() == R.id.dashboard_btn5) {
			action = config.getAction(5);
		}
		else if (v.getId() == R.id.dashboard_btn6) {
			action = config.getAction(6);
		}

		if (action != null) {
			executeAction(action);
		}
	}

	private void executeAction(Action action) {
		// A restricted action runs only when a session token exists; otherwise the notice replaces
		// it.
		if (action.isForOnlyLogged() && !isLogged()) {
			showOnlyLoggedAlert();
		}
		else {
			action.execute(getActivity());
		}
	}

	private boolean isLogged() {
		// Logged in means a non-empty Session-Token setting; a missing key reads as the empty
		// default.
		return !settings.getString("Session-Token", "").isEmpty();
	}

	private void showOnlyLoggedAlert() {
		// A null listener on OK means the button only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.section_for_logged_users)
               .setPositiveButton("OK", null);
        builder.create().show();
	}

	/**
	 * Applies only to views created after this call, because subclasses set it in onCreateView.
	 */
	public void setSwipeButtonVisibility(int swipeButtonVisibility) {
		this.swipeButtonVisibility = swipeButtonVisibility;
	}

	/**
	 * Resolves a resource id from its name and type against the current context through
	 * ResourceUtil.
	 */
	private int getResourceByName(String name, String type) {
		return ResourceUtil.getResourceByName(getContext(), name, type);
	}
}
