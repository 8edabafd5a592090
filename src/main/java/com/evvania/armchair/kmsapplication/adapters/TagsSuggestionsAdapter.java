/*
 * Feeds an auto-complete field with server tags: the filter's worker step asks KMS.searchTags for
 * the typed text, and the main-thread step swaps the adapter's list for the result.
 */
package com.evvania.armchair.kmsapplication.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.evvania.kaltura.kmssdk.KMS;

import java.util.List;

/**
 * Suggests the tags that the server finds for the typed text.
 */
public class TagsSuggestionsAdapter extends ArrayAdapter<String> {
    public TagsSuggestionsAdapter(Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                FilterResults results = new FilterResults();
                // A null text leaves values null, so publishResults only clears the list.
                if (text != null) {
                    List<String> tags = KMS.searchTags(text.toString());
                    results.values = tags;
                    results.count = tags.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Clearing first keeps suggestions for an earlier text from mixing with the new
                // ones.
                clear();
                if (results.values != null) {
                    addAll((List<String>) results.values);
                }
            }
        };
    }
}
