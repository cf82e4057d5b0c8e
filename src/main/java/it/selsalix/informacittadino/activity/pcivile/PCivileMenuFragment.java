/*
 * Shows a list of string entries under a fixed header. Tapping a row asks the host
 * PCivileSliderActivity to slide to that row's position. The entries come from setVoices before
 * the view is built, and are saved in instance state under VOICES.
 */
package it.selsalix.informacittadino.activity.pcivile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.adapter.PCivileMenuAdapter;

import java.util.ArrayList;

public class PCivileMenuFragment extends PCivileFragment {

    public final static String VOICES = "voices";
    private ArrayList<String> voices = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return isPortrait() ? R.layout.fragment_pcivile_menu : R.layout.fragment_pcivile_menu_landscape;
    }

    @Override
    public void setupView(View v, ViewGroup container, Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            voices = savedInstanceState.getStringArrayList(VOICES);
        }
        ListView listView = v.findViewById(R.id.listMenu);
        // The header takes position 0, so the menu entries start at position 1.
        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.partial_pcivile_menu_header, listView, false));

        listView.setAdapter(new PCivileMenuAdapter(getActivity(), voices));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position includes the header, so the first entry passes 1, the header itself
                // passes 0, and slideTo receives that raw value.
                parentActivity.slideTo(position);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(VOICES, voices);
    }

    public void setVoices(ArrayList<String> voices) {
        this.voices = voices;
    }
}
