/*
 * Lets the user rate a KMS entry with a rating bar, starting from the user's current rating. A
 * TextSwitcher above the bar fades in a label that matches the selected star count. Submit starts
 * disabled and is enabled by the bar's touch listener once the touched rating differs from the
 * stored one. On submit, Utils.rateEntry is called only if the rating changed, and the dialog is
 * dismissed in either case. Cancel just dismisses.
 */
package com.evvania.armchair.kmsapplication.dialogs;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.evvania.armchair.kmsapplication.R;
import com.evvania.armchair.kmsapplication.activities.KMSActivity;
import com.evvania.armchair.kmsapplication.utils.Utils;
import com.evvania.kaltura.kmssdk.Controllers.KMSEntriesController;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;

public class RatingDialog extends AppCompatDialog {
    private final KMSActivity mContext;
    private KMSEntry mEntry;
    private final KMSEntriesController.OnRateEntryListener mRateEntryListener;
    /**
     * The rating whose label is currently shown. It starts at -1 so the first rating read from the
     * bar always counts as a change.
     */
    private int mRating = -1;

    public RatingDialog(KMSActivity context, KMSEntry entry, KMSEntriesController.OnRateEntryListener rateEntryListener) {
        super(context);
        mContext = context;
        mEntry = entry;
        mRateEntryListener = rateEntryListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rating_dialog_layout);

        int appColor = Utils.getAppColor(mContext);
        TextView closeText = findViewById(R.id.close_text);
        closeText.setText(mContext.getString(R.string.cancel).toUpperCase());
        closeText.setTextColor(appColor);
        closeText.setOnClickListener(view -> dismiss());

        TextSwitcher ratingText = findViewById(R.id.rating_text);
        // Label strings indexed by star count: index 0 is the general prompt, and indexes 1 to 5
        // match each star count. Any rating used as an index must stay within 0 to 5. For example,
        // a current rating of 3 shows rate_media_3.
        int textResources[] = {R.string.rate_media, R.string.rate_media_1, R.string.rate_media_2,
                R.string.rate_media_3, R.string.rate_media_4, R.string.rate_media_5};
        // The factory builds the TextViews that the switcher swaps between. It must be set before
        // setText.
        ratingText.setFactory(this::generateTitleTextView);
        ratingText.setInAnimation(mContext, R.anim.text_fade_in);
        ratingText.setText(mContext.getResources().getString(textResources[mEntry.getCurrentUserRating()]));
        AppCompatRatingBar ratingBar = findViewById(R.id.rating_bar);
        ratingBar.setRating(mEntry.getCurrentUserRating());
        // mutate() gives this bar its own copy of the drawable, so the color filter does not
        // change other views that share the same drawable resource.
        ratingBar.getProgressDrawable().mutate().setColorFilter(appColor, PorterDuff.Mode.SRC_ATOP);
        // Changes that arrive through this listener update the label but do not touch the submit
        // button's enabled state.
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (mRating!=rating) {
                mRating = (int) rating;
                ratingText.setText(mContext.getResources().getString(textResources[mRating]));
            }
        });
        TextView submitText = findViewById(R.id.submit_text);
        submitText.setText(mContext.getString(R.string.submit).toUpperCase());
        submitText.setTextColor(appColor);
        submitText.setEnabled(false);
        submitText.setOnClickListener(view -> {
            // Rates the entry only when the chosen rating differs from the stored one. The float
            // rating is cast to int for the call, and the dialog closes whether or not a rate call
            // was made.
            if (mEntry.getCurrentUserRating() != ratingBar.getRating()) {
                Utils.rateEntry(mEntry, (int) ratingBar.getRating(), mContext, mRateEntryListener);
            }
            dismiss();
        });

        // On each touch, the bar's current rating is compared with mRating. If it differs, the
        // label is updated and submit is enabled only when the rating differs from the entry's
        // stored rating. The event is then passed to the bar's own onTouchEvent, and its result is
        // returned so the bar still handles the drag itself.
        ratingBar.setOnTouchListener((v, event) -> {
            if (mRating!=ratingBar.getRating()) {
                mRating = (int) ratingBar.getRating();
                ratingText.setText(mContext.getResources().getString(textResources[mRating]));
                submitText.setEnabled(ratingBar.getRating() != mEntry.getCurrentUserRating());
            }
            return ratingBar.onTouchEvent(event);
        });
    }

    /**
     * Builds each TextView for the switcher: centered, 16sp sans-serif text in the grayscale1
     * color.
     */
    private AppCompatTextView generateTitleTextView() {
        AppCompatTextView textView = new AppCompatTextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTypeface(Typeface.SANS_SERIF);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.grayscale1));
        return textView;
    }
}
