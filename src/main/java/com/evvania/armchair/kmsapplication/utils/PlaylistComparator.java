/*
 * Compares playlists by name with compareToIgnoreCase, so "alpha" and "Alpha" tie; the reversed
 * flag negates the result to give Z-A.
 */
package com.evvania.armchair.kmsapplication.utils;

import com.evvania.kaltura.kmssdk.Models.KMSPlaylist;

import java.util.Comparator;

/**
 * Orders playlists by name, ignoring case: A-Z, or Z-A when reversed.
 */
public class PlaylistComparator implements Comparator<KMSPlaylist> {
    private final boolean mReversed;

    public PlaylistComparator() {
        this(false);
    }

    public PlaylistComparator(boolean reversed) {
        mReversed = reversed;
    }

    @Override
    public int compare(KMSPlaylist first, KMSPlaylist second) {
        int order = first.getName().compareToIgnoreCase(second.getName());
        // Negating flips the sign only, so ties stay ties.
        return mReversed ? -order : order;
    }
}
