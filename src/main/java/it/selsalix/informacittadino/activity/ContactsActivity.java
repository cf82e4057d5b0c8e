/*
 * Contacts screen for the customer, filled from Settings keys and from CustomerInfoManager lists
 * once the base class has injected both. The setContentView override ignores its argument, always
 * inflating the drawer layout and then a portrait or landscape inner layout into main_content.
 * onCreate fills the name, address, website, phone, email, certified mail, opening days, sections
 * and map link, hiding each block whose data is missing or empty. Rows are plain TextViews built
 * in code and styled through styleTextView.
 */
package it.selsalix.informacittadino.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.selsalix.informacittadino.R;

import java.util.List;

public class ContactsActivity extends ToolbarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_drawer;
    }

    @Override
    protected int getTitleId() {
        return R.string.contacts_title;
    }

    /**
     * Always uses getLayoutId whatever ID is passed; the inner layout depends on the orientation
     * at the moment of the call.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(getLayoutId());
        ViewGroup contentFrameLayout = findViewById(R.id.main_content);
        int innerLayout = isPortrait() ? R.layout.activity_contacts : R.layout.activity_contacts_landscape;
        getLayoutInflater().inflate(innerLayout, contentFrameLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After this call the injected settings and customerInfoManager are available.
        super.onCreate(savedInstanceState);

        TextView customerName = findViewById(R.id.customer_name);
        // The name is shown only when the show_contacts_customer_name flag is true; otherwise its
        // view is hidden.
        if (getResources().getBoolean(R.bool.show_contacts_customer_name)) {
            customerName.setText(settings.getString("name"));
        } else customerName.setVisibility(View.GONE);

        TextView address = findViewById(R.id.address);
        if (settings.hasKey("address")) {
            address.setText(settings.getString("address"));
        } else address.setVisibility(View.GONE);

        // When the key is missing the website view is left as the layout defines it, not hidden.
        if (settings.hasKey("websiteUrl")) {
            TextView website = findViewById(R.id.website);
            website.setText(settings.getString("websiteUrl"));
        }

        // Each list hides its container when empty.
        displayListOfText(R.id.phone_numbers, customerInfoManager.getPhoneNumbers());
        displayListOfText(R.id.emails, customerInfoManager.getEmails());
        displayListOfText(R.id.certified_mail, customerInfoManager.getCertifiedEmails());
        displayOpeningDays();
        displaySections();

        setupMapLink();
    }

    private void setupMapLink() {
        TextView googleMap = findViewById(R.id.google_map_link);
        if (settings.hasKey("latitude") && settings.hasKey("longitude")) {
            // With latitude "45.0" and longitude "9.0" the link target ends in q=45.0,9.0; the
            // movement method below makes the anchor respond to taps.
            String link = "<a href=\"http://maps.google.com/maps?q=" + settings.getString("latitude") + "," + settings.getString("longitude") + "\">" + getString(R.string.where_are_we) + "</a>";
            googleMap.setText(Html.fromHtml(link));
            googleMap.setMovementMethod(LinkMovementMethod.getInstance());
        } else googleMap.setVisibility(View.GONE);
    }

    /**
     * The header text is always set, even when no opening days follow.
     */
    private void displayOpeningDays() {
        // Opening Days Header
        String openingDaysMessage = customerInfoManager.getOpeningDaysMessage();
        TextView openingDaysHeader = findViewById(R.id.opening_days_message);
        openingDaysHeader.setText(openingDaysMessage);

        // Opening Days
        List<String[]> openingDays = customerInfoManager.getOpeningDays();
        LinearLayout container = findViewById(R.id.opening_days_container);
        if (openingDays.size() == 0) {
            container.setVisibility(View.GONE);
        } else {
            // Each entry needs at least two elements: index 0 becomes the bold label and index 1
            // the value beneath it.
            for (String[] element : openingDays) {
                TextView label = new TextView(this);
                styleTextView(label, element[0]);
                label.setTypeface(null, Typeface.BOLD);
                container.addView(label);

                TextView value = new TextView(this);
                styleTextView(value, element[1]);
                container.addView(value);
            }
        }
    }

    private void displaySections() {
        // Same two-element shape as the opening days, but each label gets heading styling.
        List<String[]> sections = customerInfoManager.getSections();
        LinearLayout container = findViewById(R.id.sections_container);
        if (sections.size() == 0) {
            container.setVisibility(View.GONE);
        } else {
            for (String[] element : sections) {
                TextView label = new TextView(this);
                styleTextView(label, element[0]);
                // These run after styleTextView, so they replace its paragraph color and text size
                // for the label only.
                label.setTextColor(ContextCompat.getColor(this, R.color.heading2));
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.heading2_size));
                label.setTypeface(null, Typeface.BOLD);
                container.addView(label);

                TextView value = new TextView(this);
                styleTextView(value, element[1]);
                container.addView(value);
            }
        }
    }

    private void displayListOfText(int containerId, List<String> texts) {
        LinearLayout container = findViewById(containerId);
        if (texts.size() == 0) {
            container.setVisibility(View.GONE);
        } else {
            for (String text : texts) {
                TextView textView = new TextView(this);
                styleTextView(textView, text);
                container.addView(textView);
            }
        }
    }

    /**
     * getDimensionPixelSize rounds the size to whole pixels, while the cast on getDimension
     * truncates the top margin, so a margin of 8.75px becomes 8.
     */
    private void styleTextView(TextView textView, String text) {
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.paragraph));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int)getResources().getDimension(R.dimen.margin_small), 0, 0);
        textView.setLayoutParams(params);
    }
}
