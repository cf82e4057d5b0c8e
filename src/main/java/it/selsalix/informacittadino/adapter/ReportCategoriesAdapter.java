/*
 * Step of the report wizard that lists categories as JSON objects, showing each category's Italian
 * name and an icon loaded with Picasso. Tapping a category that has children opens
 * WizardReportCategoriesActivity with that category as "parent". Tapping a leaf opens
 * WizardReportFormActivity with the category and, when this list is itself a sub-list, the
 * category that led to it. Only one level of parent is passed on, so the form sees the immediate
 * parent and not the whole path.
 */
package it.selsalix.informacittadino.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.wizard.WizardReportCategoriesActivity;
import it.selsalix.informacittadino.activity.wizard.WizardReportFormActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report categories with name and icon. A row opens the sub-categories when the category has
 * children, otherwise the report form.
 */
public class ReportCategoriesAdapter extends BaseAdapter {

    private Context activity;
    private ArrayList<JSONObject> categories;
    /**
     * Null for the top-level list, and set when this list shows the children of a category.
     */
    private JSONObject parentCategory;

    public ReportCategoriesAdapter(Context activity, ArrayList<JSONObject> categories, JSONObject parentCategory) {
        this.activity = activity;
        this.categories = categories;
        this.parentCategory = parentCategory;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_report_category, parent, false);
        }

        final JSONObject category = categories.get(position);

        TextView nameView = convertView.findViewById(R.id.catname);
        ImageView imageView = convertView.findViewById(R.id.img);

        try {
            nameView.setText(category.getJSONObject("name").getString("it"));
        } catch (JSONException e) {
            e.printStackTrace();
            nameView.setText("");
        }

        // optString returns an empty string when "iconUrl" is missing, which sends the row to the
        // placeholder branch.
        String iconUrl = category.optString("iconUrl");
        if (iconUrl.isEmpty()) {
            // A recycled row may still have a load pending for its previous category.
            Picasso.with(activity).cancelRequest(imageView);
            imageView.setImageResource(R.drawable.cat_placeholder);
        } else {
            // The placeholder shows until the icon has loaded. Picasso ties the request to this
            // ImageView, so a new load replaces any request still pending for a recycled row.
            Picasso.with(activity).load(iconUrl).placeholder(R.drawable.cat_placeholder).into(imageView);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCategory(category);
            }
        });

        return convertView;
    }

    private void openCategory(JSONObject category) {
        // A category counts as a leaf when "children" is missing, is not an array, or is empty.
        // For example, {"children": []} opens the form.
        JSONArray children = category.optJSONArray("children");
        Intent intent;
        if (children != null && children.length() > 0) {
            intent = new Intent(activity, WizardReportCategoriesActivity.class);
            intent.putExtra("parent", category.toString());
        } else {
            intent = new Intent(activity, WizardReportFormActivity.class);
            intent.putExtra("category", category.toString());
            if (parentCategory != null) {
                intent.putExtra("parent", parentCategory.toString());
            }
        }
        activity.startActivity(intent);
    }
}
