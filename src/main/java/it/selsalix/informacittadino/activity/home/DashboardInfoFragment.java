/*
 * Info dashboard page. The base class builds its buttons from the fragment_info layout, and the
 * page saves its button JSON under its own key. It also wires the layout's swipe button to move
 * the host pager to page 0.
 */
package it.selsalix.informacittadino.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import it.selsalix.informacittadino.R;

public class DashboardInfoFragment extends BaseDashboardFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = super.onCreateView(inflater, container, savedInstanceState);

		//Set swipe button OnClickListener
		ImageButton swipeButton = result.findViewById(R.id.swipe);
		// The host must be a HomeSliderActivity, or the cast fails on tap; passing true animates
		// the move to page 0.
		swipeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeSliderActivity)getActivity()).getViewPager().setCurrentItem(0, true);
			}
		});
		// Uses the visibility set before the view was created.
		swipeButton.setVisibility(swipeButtonVisibility);

		return result;
	}

	@Override
	protected String getConfigBundleParam() {
		return "dashboard_info_config";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_info;
	}

	@Override
	protected int getTitleId() {
		return R.string.info_title;
	}

}
