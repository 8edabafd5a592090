package com.evvania.kaltura.kmssdk.Models;

/**
 * Stand-in for the media server SDK's media entry: the user's rating of it.
 */
public class KMSEntry {
    private int mCurrentUserRating;

    /**
     * @param currentUserRating 0 when unrated, else 1 to 5 stars
     */
    public KMSEntry(int currentUserRating) {
        mCurrentUserRating = currentUserRating;
    }

    public int getCurrentUserRating() {
        return mCurrentUserRating;
    }

    public void setCurrentUserRating(int currentUserRating) {
        mCurrentUserRating = currentUserRating;
    }
}
