/*
 * Test listener for the playlist list and the dialogs: each callback appends a readable line to
 * calls, so a test compares calls with the expected events in order. waitFor bridges work done on
 * another thread and the Robolectric main looper, which runs only when a test advances it. entryId
 * gives a fixed answer and leaves no line.
 */
package com.evvania.armchair.kmsapplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evvania.armchair.kmsapplication.adapters.PlaylistsAdapter;
import com.evvania.armchair.kmsapplication.dialogs.DisclaimerDialog;
import com.evvania.armchair.kmsapplication.dialogs.EditMultiTextDialog;
import com.evvania.armchair.kmsapplication.dialogs.EditTagsDialog;
import com.evvania.armchair.kmsapplication.dialogs.EditTextDialog;
import com.evvania.kaltura.kmssdk.Controllers.KMSEntriesController;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.kaltura.kmssdk.Models.KMSPlaylist;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Hears the list's and the dialogs' listeners as a screen would, keeping each call as a line.
 */
public class Recorder implements PlaylistsAdapter.OnItemClickListener, PlaylistsAdapter.OnItemCheckListener,
        DisclaimerDialog.DisclaimerDialogListener, EditTextDialog.OnDialogListener,
        EditMultiTextDialog.OnDialogListener, EditTagsDialog.OnDialogListener,
        KMSEntriesController.OnRateEntryListener {
    public final List<String> calls = new ArrayList<>();

    /**
     * Runs the main looper until the work of another thread (Picasso, a filter) has landed.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms sleep and 10 ms of looper time give roughly ten seconds
        // before the final assert fails the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // The sleep lets the other thread work; the idle then runs whatever it posted to the
            // main thread.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Override
    public void onPlaylistClick(KMSPlaylist playlist, View transitionView) {
        // A click coming from the playlist image adds " image", so a test sees which view was
        // passed for the transition.
        calls.add("click " + playlist.getName() + (transitionView.getId() == R.id.playlistImage ? " image" : ""));
    }

    @Override
    public void onHeaderClick() {
        calls.add("header");
    }

    @Override
    public void onPlaylistChecked(boolean isChecked, KMSPlaylist playlist) {
        calls.add("checked " + isChecked + " " + playlist.getName());
    }

    @Override
    public String entryId() {
        return "e2";
    }

    @Override
    public void onDisclaimerDialogCanceled() {
        calls.add("canceled");
    }

    @Override
    public void onDisclaimerDialogListener() {
        calls.add("agreed");
    }

    @Override
    public void onDialogOkCallback(String text) {
        calls.add("ok " + text);
    }

    @Override
    public void onDialogOkCallback(List<String> texts) {
        calls.add("ok " + texts);
    }

    @Override
    public void onDialogCancelCallback() {
        calls.add("cancel");
    }

    @Override
    public void onRateEntrySuccess(KMSEntry entry) {
        // Records the rating read back from the entry, so the line shows the value the controller
        // stored rather than the one asked for.
        calls.add("rated " + entry.getCurrentUserRating());
    }

    @Override
    public void onRateEntryFailed(KMSEntry entry, String error) {
        calls.add("failed " + error);
    }
}
