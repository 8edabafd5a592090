package com.evvania.kaltura.kmssdk.Controllers;

import android.content.Context;
import android.os.Handler;

import com.evvania.kaltura.kmssdk.Models.KMSEntry;

/**
 * Stand-in for the media server SDK's entries controller. It does the server's part of rating
 * itself: it refuses a rating outside 1 to 5 stars, else keeps it on the entry, and answers the
 * listener later on the main thread, as a server's answer arrives.
 */
public class KMSEntriesController {
    private final Handler mHandler;

    public KMSEntriesController(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    public void rateEntry(KMSEntry entry, int rating, OnRateEntryListener listener) {
        mHandler.post(() -> {
            if (rating < 1 || rating > 5) {
                listener.onRateEntryFailed(entry, "A rating has 1 to 5 stars, not " + rating);
            } else {
                entry.setCurrentUserRating(rating);
                listener.onRateEntrySuccess(entry);
            }
        });
    }

    public interface OnRateEntryListener {
        void onRateEntrySuccess(KMSEntry entry);

        void onRateEntryFailed(KMSEntry entry, String error);
    }
}
