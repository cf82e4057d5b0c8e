/*
 * A tappable row that shows an attachment's name and hands its url to a listener when tapped.
 */
package it.selsalix.informacittadino.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.selsalix.informacittadino.R;

/**
 * One attachment row of a news item: shows its name and reports a tap with its url.
 */
public class AttachmentView extends LinearLayout {

    public interface OnAttachmentListener {
        void onAttachmentClicked(String url);
    }

    private TextView nameView;

    public AttachmentView(Context context) {
        super(context);
        // The layout is inflated into this view, so its name field can be looked up just after.
        inflate(context, R.layout.view_attachment, this);
        nameView = findViewById(R.id.attachment_name);
    }

    /**
     * Each call replaces the earlier click handler; the listener is only used at tap time.
     */
    public void setAttachment(String name, final String url, final OnAttachmentListener listener) {
        nameView.setText(name);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAttachmentClicked(url);
            }
        });
    }
}
