/*
 * Main dashboard page. The base class builds its buttons from the fragment_dashboard layout and
 * keeps its button JSON under a saved-state key of its own. Its swipe button moves the host pager
 * to page 1. Layout, title and key are the only behaviour it adds through the abstract hooks.
 */
package it.selsalix.informacittadino.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import it.selsalix.informacittadino.R;

public class DashboardMainFragment extends BaseDashboardFragment {

    private static final String TAG = DashboardMainFragment.class.toString();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        //Set swipe button OnClickListener
        ImageButton swipeButton = result.findViewById(R.id.swipe);
        // The host is cast to HomeSliderActivity, so hosting this fragment in another activity
        // fails on tap; the move to page 1 is animated.
        swipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeSliderActivity)getActivity()).getViewPager().setCurrentItem(1, true);
            }
        });
        // Visibility comes from setSwipeButtonVisibility and shows here only if that was called
        // before the view was created.
        swipeButton.setVisibility(swipeButtonVisibility);

        return result;
    }

    @Override
    protected String getConfigBundleParam() {
        return "dashboard_main_config";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dashboard;
    }

    @Override
    protected int getTitleId() {
        return R.string.dashboard_title;
    }

}
