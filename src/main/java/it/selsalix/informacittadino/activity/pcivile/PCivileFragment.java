/*
 * Base class for the civil-protection fragments. onCreateView inflates the layout a subclass
 * chooses in getLayoutId, usually by checking isPortrait. It then hands the inflated view and any
 * saved state to the subclass's setupView. A host PCivileSliderActivity can be set so that
 * subclasses can drive it.
 */
package it.selsalix.informacittadino.activity.pcivile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

abstract public class PCivileFragment extends Fragment {

    /**
     * This stays null until setParentActivity is called, and nothing here saves it in instance
     * state.
     */
    protected PCivileSliderActivity parentActivity;

    public void setParentActivity(PCivileSliderActivity parentActivity) {
        this.parentActivity = parentActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        // Subclasses get the view before it is returned, so all lookups and adapters are in place
        // when it is attached.
        setupView(v, container, savedInstanceState);
        return v;
    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    protected abstract int getLayoutId();
    abstract public void setupView(View v, ViewGroup container, Bundle savedInstanceState);
}
