/*
 * Lists the civil-protection categories held in a JSON array. Tapping one opens
 * PCivilePagesActivity, passing that category serialised under the "parent" extra. The array is
 * set through setConfiguration before the view is built. It is also saved as a JSON string in
 * instance state, so a recreated fragment can rebuild the list without the configuration.
 */
package it.selsalix.informacittadino.activity.pcivile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.adapter.PCivileCategoriesAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCivileCategoriesFragment extends PCivileFragment implements AdapterView.OnItemClickListener {

    private static final String CATEGORIES_JSON = "categories_json";
    /**
     * The array starts empty, so the list shows no rows if setConfiguration never ran or found no
     * categories.
     */
    private JSONArray categories = new JSONArray();

    @Override
    protected int getLayoutId() {
        return isPortrait() ? R.layout.activity_pcivile_categories : R.layout.activity_pcivile_categories_landscape;
    }

    @Override
    public void setupView(View v, ViewGroup container, Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            try {
                // Restored state replaces whatever setConfiguration stored. A parse failure only
                // prints the stack and keeps the current array.
                categories = new JSONArray(savedInstanceState.getString(CATEGORIES_JSON));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ListView listView = v.findViewById(R.id.listCategories);
        listView.setAdapter(new PCivileCategoriesAdapter(getActivity(), categories));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CATEGORIES_JSON, categories.toString());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // This list has no header view, so the row position is the array index: row 2 reads
            // categories[2].
            JSONObject category = this.categories.getJSONObject(position);
            Intent intent = new Intent(getActivity(), PCivilePagesActivity.class);
            intent.putExtra("parent", category.toString());
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setConfiguration(JSONObject configuration) {
        try {
            // A missing or non-array "categories" key only prints the stack, and the previous
            // array stays in use.
            this.categories = configuration.getJSONArray("categories");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
