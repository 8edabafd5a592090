package com.evvania.kaltura.kmssdk.Models;

/**
 * Stand-in for the media server SDK's playlist.
 */
public class KMSPlaylist {
    private final String mPlaylistId;
    private final String mName;
    private final String mEntriesCsvList;
    private final String mThumbnailUrl;
    private final Long mLastUpdated;

    /**
     * @param entriesCsvList the ids of the playlist's entries, comma separated
     * @param lastUpdated    seconds since the epoch, or null when never updated
     */
    public KMSPlaylist(String playlistId, String name, String entriesCsvList, String thumbnailUrl, Long lastUpdated) {
        mPlaylistId = playlistId;
        mName = name;
        mEntriesCsvList = entriesCsvList;
        mThumbnailUrl = thumbnailUrl;
        mLastUpdated = lastUpdated;
    }

    public String getPlaylistId() {
        return mPlaylistId;
    }

    public String getName() {
        return mName;
    }

    public String getEntriesCsvList() {
        return mEntriesCsvList;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public Long getLastUpdated() {
        return mLastUpdated;
    }
}
