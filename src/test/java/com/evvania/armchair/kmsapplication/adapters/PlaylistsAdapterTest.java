/*
 * Robolectric tests of the playlist list adapter: each test builds a PlaylistsAdapter, shows it in
 * a RecyclerView set as the activity's content, and reads the bound rows back as text. Rows read
 * as the header "Create playlist", "name: count" for each playlist and "loading" for the progress
 * row, so one list comparison checks content and order together. In the tests the constructor's
 * second boolean adds the loading row, the first makes rows checkable, and the last argument
 * supplies the entry id and hears the checks.
 */
package com.evvania.armchair.kmsapplication.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvania.armchair.kmsapplication.R;
import com.evvania.armchair.kmsapplication.Recorder;
import com.evvania.armchair.kmsapplication.activities.KMSActivity;
import com.evvania.kaltura.kmssdk.Models.KMSPlaylist;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsAdapterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final KMSActivity activity = Robolectric.buildActivity(KMSActivity.class).setup().get();
    private final Recorder recorder = new Recorder();
    private RecyclerView list;

    /**
     * The id is the lower-cased name, so deletePlaylist("one") later matches playlist One; no
     * thumbnail is given.
     */
    private static KMSPlaylist playlist(String name, String entries, Long lastUpdated) {
        return new KMSPlaylist(name.toLowerCase(), name, entries, null, lastUpdated);
    }

    private static ArrayList<KMSPlaylist> playlists(KMSPlaylist... playlists) {
        return new ArrayList<>(Arrays.asList(playlists));
    }

    private PlaylistsAdapter show(PlaylistsAdapter adapter) {
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        return adapter;
    }

    private View row(int position) {
        // Idling the main looper first lets the RecyclerView finish its pending layout, so a
        // holder exists for the position.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The shown rows: the header's text, each playlist's name and count, and "loading".
     */
    private List<String> shown() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(i);
            // Rows are told apart by kind: a ProgressBar is the loading row, a view whose id is
            // createPlaylistText is the header, and any other is a playlist row.
            rows.add(row instanceof ProgressBar ? "loading" : row.getId() == R.id.createPlaylistText ? text(row, row.getId())
                    : text(row, R.id.playlistNameText) + ": " + text(row, R.id.playlistContentCountText));
        }
        return rows;
    }

    private void filter(PlaylistsAdapter adapter, String text) throws InterruptedException {
        boolean[] done = {false};
        int shownRows = adapter.getItemCount();
        // Android runs this step on the filter's worker thread: it leaves the shown rows alone.
        ReflectionHelpers.callInstanceMethod(adapter.getFilter(), "performFiltering", ClassParameter.from(CharSequence.class, text));
        assertEquals(shownRows, adapter.getItemCount());
        // The real filter call runs performFiltering on a worker thread and posts the results; the
        // listener sets the flag that waitFor polls while idling the looper.
        adapter.getFilter().filter(text, count -> done[0] = true);
        Recorder.waitFor(() -> done[0]);
    }

    @Test
    public void showsHeaderPlaylistsThumbnailsAndLoadingRow() throws Exception {
        // A real 3 by 5 PNG in a temporary folder lets the image loader decode it from a file:
        // address, so the test can check its height of 5.
        File thumbnail = folder.newFile("thumbnail.png");
        ImageIO.write(new BufferedImage(3, 5, BufferedImage.TYPE_INT_RGB), "png", thumbnail);
        // "e1,,e2," has empty pieces yet the row reads 2 medias, so the count skips them; a single
        // entry reads "1 media".
        show(new PlaylistsAdapter(false, true, playlists(
                new KMSPlaylist("trip", "Road trip", "e1,,e2,", "file://" + thumbnail.getPath(), null),
                playlist("Solo", "e3", null), playlist("Empty", "", null)), recorder, null));

        assertEquals(List.of("Create playlist", "Road trip: 2 medias", "Solo: 1 media", "Empty: 0 medias", "loading"), shown());
        ImageView loaded = row(1).findViewById(R.id.playlistImage);
        // The image arrives from another thread, so the test waits until the drawable is the
        // 5-pixel-high picture.
        Recorder.waitFor(() -> loaded.getDrawable() != null && loaded.getDrawable().getIntrinsicHeight() == 5);
        // The playlist with no thumbnail gets a drawable 96 pixels wide instead of a loaded
        // picture.
        assertEquals(96, ((ImageView) row(3).findViewById(R.id.playlistImage)).getDrawable().getIntrinsicWidth());
        // In the non-checkable mode the check box is hidden but keeps its space.
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.checkBox).getVisibility());
    }

    @Test
    public void rowClickHandsOnItsPlaylistAndHeaderClickIsHeard() {
        show(new PlaylistsAdapter(false, false, playlists(playlist("Solo", "e3", null), playlist("Duo", "e4", null)), recorder, null));

        // Position 2 is Duo because position 0 is the header.
        row(2).performClick();
        row(0).performClick();

        assertEquals(List.of("click Duo image", "header"), recorder.calls);
    }

    @Test
    public void editableModeStartsHoldingPlaylistsCheckedAndReportsNewChecks() {
        PlaylistsAdapter adapter = show(new PlaylistsAdapter(true, false,
                playlists(playlist("Holds", "e1,e2", null), playlist("Other", "e3", null)), recorder, recorder));
        CheckBox holds = row(1).findViewById(R.id.checkBox);
        CheckBox other = row(2).findViewById(R.id.checkBox);
        // Holds lists e2, the recorder's entryId, so it starts checked and disabled; Other lacks
        // it and starts unchecked.
        assertTrue(holds.isChecked());
        assertFalse(holds.isEnabled());
        assertFalse(other.isChecked());

        other.performClick();

        assertEquals(List.of("checked true Other"), recorder.calls);
        // Checking also disables the box, and getCheckedPlaylistIds then holds both ids.
        assertFalse(other.isEnabled());
        assertEquals(Set.of("holds", "other"), adapter.getCheckedPlaylistIds());
    }

    @Test
    public void sortsByNameEitherWayAndByAddedOrUpdatedTime() {
        // beta was updated at 20, gamma at 30 and Alpha never, and they are given in the order
        // beta, Alpha, gamma.
        PlaylistsAdapter adapter = show(new PlaylistsAdapter(false, true, playlists(playlist("beta", "", 20L),
                playlist("Alpha", "", null), playlist("gamma", "", 30L)), recorder, null));

        adapter.sort(PlaylistsAdapter.SortType.A_Z);
        assertEquals(List.of("Create playlist", "Alpha: 0 medias", "beta: 0 medias", "gamma: 0 medias", "loading"), shown());
        adapter.sort(PlaylistsAdapter.SortType.Z_A);
        assertEquals(List.of("Create playlist", "gamma: 0 medias", "beta: 0 medias", "Alpha: 0 medias", "loading"), shown());
        adapter.sort(PlaylistsAdapter.SortType.RECENTLY_UPDATED);
        // gamma (30) comes before beta (20), and the never-updated Alpha lands after the loading
        // row.
        assertEquals(List.of("Create playlist", "gamma: 0 medias", "beta: 0 medias", "loading", "Alpha: 0 medias"), shown());
        adapter.sort(PlaylistsAdapter.SortType.RECENTLY_ADDED);
        // Recently added restores the given order beta, Alpha, gamma.
        assertEquals(List.of("Create playlist", "beta: 0 medias", "Alpha: 0 medias", "gamma: 0 medias", "loading"), shown());
    }

    @Test
    public void filterKeepsNamesHoldingTheTextAndNullRestoresTheList() throws Exception {
        PlaylistsAdapter adapter = show(new PlaylistsAdapter(false, true, playlists(playlist("Road trip", "", null),
                playlist("Solo", "", null), playlist("TRIPS", "", null)), recorder, null));

        // The text is trimmed and matched without case, so " Trip " keeps Road trip and TRIPS; the
        // filtered list shows no header or loading row.
        filter(adapter, " Trip ");
        assertEquals(List.of("Road trip: 0 medias", "TRIPS: 0 medias"), shown());
        // A null text brings back the full list with header and loading row.
        filter(adapter, null);
        assertEquals(List.of("Create playlist", "Road trip: 0 medias", "Solo: 0 medias", "TRIPS: 0 medias", "loading"), shown());
    }

    @Test
    public void addDataReplacesTheLoadingRowWithTheNextPage() {
        show(new PlaylistsAdapter(false, false, playlists(playlist("One", "", null)), recorder, null));
        assertEquals(List.of("Create playlist", "One: 0 medias"), shown());

        PlaylistsAdapter adapter = show(new PlaylistsAdapter(false, true, playlists(playlist("One", "", null)), recorder, null));
        assertEquals(List.of("Create playlist", "One: 0 medias", "loading"), shown());
        List<String> changes = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                changes.add("removed " + positionStart + " " + itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changes.add("inserted " + positionStart + " " + itemCount);
            }
        });
        // With more to come, the loading row at 2 is replaced by Two and a new loading row:
        // removed 2 1, then inserted 2 2.
        adapter.addData(new ArrayList<>(List.of(playlist("Two", "", null))), true);
        assertEquals(List.of("Create playlist", "One: 0 medias", "Two: 0 medias", "loading"), shown());
        // With no more to come, the loading row at 3 is removed and only Three is inserted.
        adapter.addData(new ArrayList<>(List.of(playlist("Three", "", null))), false);
        assertEquals(List.of("Create playlist", "One: 0 medias", "Two: 0 medias", "Three: 0 medias"), shown());
        // Positions count the header row, so the loading rows at 2 and 3 are the ones replaced.
        assertEquals(List.of("removed 2 1", "inserted 2 2", "removed 3 1", "inserted 3 1"), changes);
    }

    @Test
    public void updateDeleteAndRemoveHeaderChangeTheShownRows() {
        PlaylistsAdapter adapter = show(new PlaylistsAdapter(false, false, playlists(playlist("Old", "", null)), recorder, null));

        adapter.update(new ArrayList<>(List.of(playlist("One", "", null), playlist("Two", "", null))));
        assertEquals(List.of("Create playlist", "One: 0 medias", "Two: 0 medias"), shown());
        // A null id deletes nothing.
        adapter.deletePlaylist(null);
        assertEquals(List.of("Create playlist", "One: 0 medias", "Two: 0 medias"), shown());
        // Deletion goes by playlist id, the lower-cased "one" here.
        adapter.deletePlaylist("one");
        assertEquals(List.of("Create playlist", "Two: 0 medias"), shown());
        adapter.removeCreatePlaylistButton();
        assertEquals(List.of("Two: 0 medias"), shown());
    }
}
