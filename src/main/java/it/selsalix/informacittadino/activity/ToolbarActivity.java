/*
 * Base activity that gives screens a shared tab bar, a title area and an optional navigation
 * drawer whose entries are read from the sitemenu.json asset. Subclasses supply the layout and
 * title ids. setupView inflates the layout and wires the tabs, and each onResume rebuilds the
 * drawer, including the login, logout and profile controls in its header. The header is redrawn
 * again whenever a login or logout response is posted through NotificationCenter; observers are
 * registered in onCreate and removed in onDestroy. Tab taps and drawer picks start other
 * activities, and a tab switch then finishes the current screen unless canBeFinished returns
 * false.
 */
package it.selsalix.informacittadino.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.selsalix.informacittadino.NotificationCenter;
import it.selsalix.informacittadino.NotificationType;
import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.alerts.AlertsActivity;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.activity.news.NewsTabActivity;
import it.selsalix.informacittadino.activity.webview.WebViewActivity;
import it.selsalix.informacittadino.config.JsonReader;
import it.selsalix.informacittadino.gateway.OnLogoutListener;
import it.selsalix.informacittadino.gateway.ProfileGateway;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class ToolbarActivity extends BaseActivity implements View.OnClickListener,
    NavigationView.OnNavigationItemSelectedListener, OnLogoutListener {
  /**
   * Class.toString yields "class " followed by the full class name, so log lines carry that whole
   * string as their tag.
   */
  private static final String TAG = ToolbarActivity.class.toString();
  /**
   * Drawer entries parsed from the menu array of sitemenu.json. Each entry's array index is also
   * its menu item id, which onNavigationItemSelected uses to look the entry back up. Null until
   * setupDrawer has parsed the asset.
   */
  protected JSONArray menuVoices;
  /**
   * Same object as this; doLogout passes it to the gateway as the OnLogoutListener.
   */
  private final ToolbarActivity self = this;

  /**
   * Filled by ToolbarActivity_MembersInjector along with the fields this class inherits.
   */
  @Inject protected ProfileGateway profileGateway;
  /**
   * Tab containers in the fixed order news, alerts, home, email, settings. selectTab indexes into
   * this list, so its order must match the indices in highlightCurrentToolbarButton. The list
   * stays empty when the layout has no toolbar view.
   */
  protected List<LinearLayout> tabs;

  /**
   * Layout resource inflated by setupView before any view lookup.
   */
  protected abstract int getLayoutId();

  /**
   * String resource shown as the screen title; line breaks in it become spaces.
   */
  protected abstract int getTitleId();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // These receiver instances must be the ones removed in onDestroy, or the observers stay
    // registered.
    NotificationCenter.addObserver(this, NotificationType.LoginResponse, loginResponseReceiver);
    NotificationCenter.addObserver(this, NotificationType.LogoutResponse, logoutResponseReceiver);
  }

  @Override
  protected void onDestroy() {
    NotificationCenter.removeObserver(this, loginResponseReceiver);
    NotificationCenter.removeObserver(this, logoutResponseReceiver);
    super.onDestroy();
  }

  /**
   * Both receivers only redraw the drawer header, so a posted login or logout response re-reads
   * the stored session state into it.
   */
  private BroadcastReceiver loginResponseReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          setupUserView();
        }
      };

  private BroadcastReceiver logoutResponseReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          setupUserView();
        }
      };

  /**
   * Sets the drawer header from settings. With no registerUrl, the login and profile buttons are
   * both hidden. Otherwise login is shown and acts as logout while a session token is stored; in
   * that case the user name and, if profileUrl is set, the profile button are shown too. Does
   * nothing when the layout has no drawer.
   */
  private void setupUserView() {
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    if (drawer != null) {
      NavigationView navigationView = findViewById(R.id.nav_view);
      // Set here as well because the receivers and onLogoutSuccess call this method without going
      // through setupDrawer.
      navigationView.setNavigationItemSelectedListener(this);

      TextView userNameView = navigationView.getHeaderView(0).findViewById(R.id.user_name);
      TextView loginButton = navigationView.getHeaderView(0).findViewById(R.id.btnLogin);
      TextView profileButton = navigationView.getHeaderView(0).findViewById(R.id.btnProfile);
      if (settings.getString("registerUrl", null) == null) {
        loginButton.setVisibility(View.GONE);
        profileButton.setVisibility(View.GONE);
      } else {
        loginButton.setVisibility(View.VISIBLE);
        if(settings.hasKey("profileUrl")) {
          profileButton.setVisibility(View.VISIBLE);
        }
        if (isLogged()) {
          userNameView.setVisibility(View.VISIBLE);
          userNameView.setText(settings.getString("logged_name"));

          // When logged in, the same button shows the logout title and asks for confirmation
          // before logging out.
          loginButton.setText(getResources().getText(R.string.logout_title));
          loginButton.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  showLogoutDialog();
                }
              });
          if(settings.hasKey("profileUrl")) {
            profileButton.setVisibility(View.VISIBLE);
            profileButton.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    showProfilePage();
                  }
                });
          }
        } else {
          userNameView.setVisibility(View.GONE);

          loginButton.setText(getResources().getText(R.string.login_title));
          loginButton.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Opens the login screen; this header is updated later, when a LoginResponse
                  // notification arrives.
                  Intent intent = new Intent(ToolbarActivity.this, LoginActivity.class);
                  startActivity(intent);
                }
              });
          profileButton.setVisibility(View.GONE);
        }
      }
    }
  }

  @Override
  protected void setupView(Bundle savedInstanceState) {
    // Every findViewById that follows depends on this layout being set first.
    setContentView(getLayoutId());

    // Layouts without the actionBar toolbar keep the theme's action bar, and setTitle falls back
    // to it.
    Toolbar toolbar = findViewById(R.id.actionBar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      ActionBar actionBar = getSupportActionBar();
      // The built-in title is hidden because setTitle writes into toolbar_title when that view
      // exists. The up arrow is handled in onOptionsItemSelected as android.R.id.home.
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    setTitle(getTitleId());

    // Allocated even when there is no toolbar, so it is never null after setupView.
    tabs = new ArrayList<LinearLayout>();
    // A toolbar view means all five tab buttons and containers are expected, since they are looked
    // up without null checks.
    if (findViewById(R.id.toolbar) != null) {
      findViewById(R.id.news_tab).setOnClickListener(this);
      findViewById(R.id.alert_tab).setOnClickListener(this);
      findViewById(R.id.home_tab).setOnClickListener(this);
      findViewById(R.id.email_tab).setOnClickListener(this);
      findViewById(R.id.settings_tab).setOnClickListener(this);

      // This order fixes the indices used by selectTab: 0 news, 1 alerts, 2 home, 3 email, 4
      // settings.
      tabs.add(findViewById(R.id.tab_news));
      tabs.add(findViewById(R.id.tab_alerts));
      tabs.add(findViewById(R.id.tab_home));
      tabs.add(findViewById(R.id.tab_email));
      tabs.add(findViewById(R.id.tab_settings));

      highlightCurrentToolbarButton();
    }
  }

  /**
   * Picks the tab from the runtime class, so subclasses of these activities match too. Any other
   * activity leaves the tab backgrounds as they are.
   */
  private void highlightCurrentToolbarButton() {
    if (this instanceof NewsTabActivity) {
      selectTab(0);
    } else if (this instanceof AlertsActivity) {
      selectTab(1);
    } else if (this instanceof HomeSliderActivity) {
      selectTab(2);
    } else if (this instanceof EmailActivity) {
      selectTab(3);
    } else if (this instanceof SettingsActivity) {
      selectTab(4);
    }
  }

  private void clearTabSelection() {
    for (LinearLayout item : tabs) {
      item.setBackgroundColor(Color.TRANSPARENT);
    }
  }

  /**
   * Clears every tab first so that only one tab keeps the selected colour; for example,
   * selectTab(2) leaves only the home container coloured.
   */
  private void selectTab(int index) {
    clearTabSelection();
    tabs.get(index).setBackgroundColor(ContextCompat.getColor(this, R.color.tab_selected_bg));
  }

  /**
   * Tapping the current screen's own tab does nothing. Any other tab starts its activity and then,
   * when canBeFinished returns true, finishes this one so the old screen is not left behind.
   */
  public void onClick(View v) {
    // Records whether a new activity was started; only then may this one be finished.
    boolean done = true;
    if (v.getId() == R.id.news_tab && !(this instanceof NewsTabActivity)) {
      startNewsTabActivity();
    } else if (v.getId() == R.id.alert_tab && !(this instanceof AlertsActivity)) {
      startAlertActivity();
    } else if (v.getId() == R.id.home_tab && !(this instanceof HomeSliderActivity)) {
      startHomeSliderActivity();
    } else if (v.getId() == R.id.email_tab && !(this instanceof EmailActivity)) {
      startActivity(new Intent(this, EmailActivity.class));
    } else if (v.getId() == R.id.settings_tab && !(this instanceof SettingsActivity)) {
      startActivity(new Intent(this, SettingsActivity.class));
    } else {
      done = false;
    }
    
    if (done && canBeFinished()) {
      finish();
    }
  }

  private void startHomeSliderActivity() {
    Intent intent = new Intent(this, HomeSliderActivity.class);
    // CLEAR_TOP reuses a home screen already in the task and closes the activities above it,
    // rather than stacking another copy.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  private void startAlertActivity() {
    Intent intent = new Intent(getBaseContext(), AlertsActivity.class);
    // The title is passed as a resource name string, in the same form showProfilePage uses.
    intent.putExtra("title", "alert_title");
    intent.putExtra("news_type", "alert");
    startActivity(intent);
  }

  private void startNewsTabActivity() {
    Intent intent = new Intent(getBaseContext(), NewsTabActivity.class);
    intent.putExtra("params", customerInfoManager.getNewsTypesParams());
    startActivity(intent);
  }

  /**
   * Overrides Activity.setTitle(int) so resource titles also go through the String version below.
   */
  public void setTitle(int titleId) {
    setTitle(getString(titleId));
  }

  public void setTitle(String title) {
    // Newlines become spaces, so "City\nNews" shows as "City News". The text goes to toolbar_title
    // if present, otherwise to the support action bar; with neither, no title is shown.
    String fixed = title.replaceAll("\n", " ");
    TextView titleTextView = findViewById(R.id.toolbar_title);
    if (titleTextView != null) {
      titleTextView.setText(fixed);
    } else if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(fixed);
    }
  }

  /**
   * Rebuilds the drawer: fills the customer name and the user header, then replaces the menuGrooup
   * group with one item per sitemenu.json entry, plus a settings item when not in portrait. Does
   * nothing when the layout lacks either the drawer or the navigation view.
   */
  public void setupDrawer() {
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    NavigationView navigationView = findViewById(R.id.nav_view);
    if (drawer != null && navigationView != null) {
      navigationView.setNavigationItemSelectedListener(this);

      ((TextView) navigationView.getHeaderView(0).findViewById(R.id.customer_name))
          .setText(getSettingsString("name"));
      setupUserView();

      Menu menu = navigationView.getMenu();
      // Removing the group first keeps repeated resumes from adding duplicate items.
      menu.removeGroup(R.id.menuGrooup);
      AssetManager assetManager = getAssets();
      try {
        InputStream istr = assetManager.open("sitemenu.json");
        menu.removeGroup(R.id.menuGrooup);
        menuVoices = (new JsonReader()).parse(istr).getJSONArray("menu");
        for (int i = 0; i < menuVoices.length(); i++) {
          // Title and icon are resource names resolved at runtime. Both the id and the order of
          // each item are the index i.
          menu.add(R.id.menuGrooup, i, i, (getStringResource(menuVoices.getJSONObject(i).getString("title"))).replaceAll("\\n"," "))
            .setIcon(getResourceByName(menuVoices.getJSONObject(i).getString("icon"), "drawable"));
        }
        // The settings item gets the id one past the last JSON index, for example 5 for five
        // entries, which is how onNavigationItemSelected recognises it.
        if (!isPortrait()) {
          menu.add(R.id.menuGrooup, menuVoices.length(), menuVoices.length(), R.string.settings_title)
            .setIcon(R.drawable.ic_settings_circle);
        }
      } catch (IOException | JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The menu button is inflated only on layouts with a drawer; returning true keeps the options
    // menu enabled either way.
    if (findViewById(R.id.drawer_layout) != null) {
      getMenuInflater().inflate(R.menu.menu_panino, menu);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int id = item.getItemId();
    switch (id) {
      case android.R.id.home:
        {
          // The up arrow finishes every screen except home, which stays open.
          if (!(this instanceof HomeSliderActivity)) {
            finish();
          }
          break;
        }
      // Toggles the drawer from the menu button; then, like the home case, falls through to the
      // superclass call below.
      case R.id.action_menu:
        {
          DrawerLayout drawer = findViewById(R.id.drawer_layout);
          if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
              drawer.closeDrawer(GravityCompat.START);
            } else {
              drawer.openDrawer(GravityCompat.START);
            }
          }
        }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    // Handle navigation view item clicks here.
    int id = item.getItemId();
    // Exact class check: any screen other than home, including a subclass of home, first brings
    // home to the top, so the chosen action starts from there.
    if (!getClass().equals(HomeSliderActivity.class)) {
      Intent intent = new Intent(this, HomeSliderActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    }
    // An id equal to the list length can only be the settings item added when not in portrait.
    if (id == menuVoices.length()) {
      Intent intent = new Intent(this, SettingsActivity.class);
      startActivity(intent);
    } else {
      try {
        // Builds an action from the JSON entry at the item's id and runs it on this activity. A
        // bad entry or an unknown class is only logged, but the drawer still closes.
        actionFactory.build(menuVoices.getJSONObject(id)).execute(this);
      } catch (JSONException | ClassNotFoundException e) {
        e.printStackTrace();
      }
    }
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    if (drawer != null) {
      drawer.closeDrawer(GravityCompat.START);
    }
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Rebuilt on every resume, so header and menu changes made while another screen was in front
    // show up here.
    setupDrawer();
    Log.d(TAG, "Resuming: " + this.getClass().getSimpleName());
  }

  protected boolean isLogged() {
    // Logged in means a non-empty Session-Token; a missing key counts as logged out because of the
    // empty default.
    return !settings.getString("Session-Token", "").isEmpty();
  }

  /**
   * Called by the gateway after doLogout. Hides the progress dialog, posts a LogoutResponse for
   * other observers and redraws this header.
   */
  @Override
  public void onLogoutSuccess() {
    dismissProgressDialog();

    HashMap<String, String> params = new HashMap<>();
    params.put("isSuccess", String.valueOf(false));
    NotificationCenter.postNotification(this, NotificationType.LogoutResponse, params);
    setupUserView();
  }

  @Override
  public void onLogoutError() {
    dismissProgressDialog();
    Toast.makeText(this, R.string.error_generic, Toast.LENGTH_LONG).show();
  }

  /**
   * Subclasses return false to stay on the back stack when a tab opens another screen.
   */
  protected boolean canBeFinished() { return true; }
  
  /**
   * Only the positive button logs out; the negative button just closes the dialog.
   */
  private void showLogoutDialog() throws Resources.NotFoundException {
    new AlertDialog.Builder(this)
        .setTitle(getResources().getString(R.string.app_name))
        .setMessage(getResources().getString(R.string.logout_alert))
        .setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert))
        .setPositiveButton(
            getResources().getString(R.string.PostiveYesButton),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                doLogout();
              }
            })
        .setNegativeButton(
            getResources().getString(R.string.NegativeNoButton),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
              }
            })
        .show();
  }

  /**
   * Starts the logout through the gateway, with this activity as the listener. The progress dialog
   * is meant to be dismissed by onLogoutSuccess or onLogoutError.
   */
  protected void doLogout() {
    profileGateway.logout(self);
    showProgressDialog(getResources().getString(R.string.please_wait));
  }

  /**
   * Opens the stored profileUrl in the web view, with the title passed as a resource name.
   */
  private void showProfilePage() {
    Intent intent = new Intent(this, WebViewActivity.class);
    intent.putExtra("title", "profile_title");
    intent.putExtra("url", settings.getString("profileUrl"));
    startActivity(intent);
  }

}
