/*
 * Robolectric tests of the app's dialogs: each dialog is shown on a real activity, driven by
 * clicks, editor actions and touches, and judged by recorder.calls and isShowing. show and click
 * idle the main looper after acting, so posted work such as a dismissal or the rating answer has
 * run before the asserts. Tag suggestions pass through a filter thread, so that test waits with
 * Recorder.waitFor.
 */
package com.evvania.armchair.kmsapplication.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.evvania.armchair.kmsapplication.R;
import com.evvania.armchair.kmsapplication.Recorder;
import com.evvania.armchair.kmsapplication.activities.KMSActivity;
import com.evvania.armchair.kmsapplication.chip.ChipLayout;
import com.evvania.armchair.kmsapplication.utils.Utils;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final KMSActivity activity = Robolectric.buildActivity(KMSActivity.class).setup().get();
    private final Recorder recorder = new Recorder();

    private static <T extends Dialog> T show(T dialog) {
        dialog.show();
        // Idling runs work the dialog posts while showing, before the test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String label(Dialog dialog) {
        return ((TextView) ((TextSwitcher) dialog.findViewById(R.id.rating_text)).getCurrentView()).getText().toString();
    }

    /**
     * Taps the bar inside the given star, as a finger does: down, then up.
     */
    private static void tap(RatingBar bar, int stars) {
        // The x lands three quarters into the chosen star: with 5 stars over a 500-pixel track and
        // no padding, star 4 gives 500 * 3.75 / 5 = 375.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - .25f) / bar.getNumStars();
        long now = SystemClock.uptimeMillis();
        // RatingBar takes the rating from where the touch falls, so a down and an up at one spot
        // act as a finger tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void disclaimerShowsItsTextsAndAgreeAndBackEachReachTheListenerAndClose() {
        DisclaimerDialog agreed = show(new DisclaimerDialog(activity, "Terms of use", "I agree", recorder));
        assertEquals("Disclaimer", text(agreed, R.id.disclaimer));
        assertEquals("Terms of use", text(agreed, R.id.disclaimer_text));
        assertEquals("I agree", text(agreed, R.id.agree_text));
        assertEquals(Utils.getAppColor(activity), ((TextView) agreed.findViewById(R.id.agree_text)).getCurrentTextColor());
        click(agreed, R.id.agree_text);
        DisclaimerDialog canceled = show(new DisclaimerDialog(activity, "Terms of use", "I agree", recorder));
        click(canceled, R.id.back_icon);

        // Agree and back each close their dialog and reach different listener methods, recorded as
        // agreed then canceled.
        assertEquals(List.of("agreed", "canceled"), recorder.calls);
        assertFalse(agreed.isShowing());
        assertFalse(canceled.isShowing());
    }

    @Test
    public void editTextHandsBackTheEditedTextOrReportsCancel() {
        EditTextDialog edited = show(new EditTextDialog(activity, "Holiday", "Name", recorder));
        EditText field = edited.findViewById(R.id.edit_text);
        assertEquals("Name", field.getHint().toString());
        // The cursor starts at 7, the end of "Holiday", so append adds after the name.
        assertEquals(7, field.getSelectionStart());
        field.append(" 2026");
        click(edited, R.id.ok_btn);
        EditTextDialog canceled = show(new EditTextDialog(activity, "Holiday", "Name", recorder));
        click(canceled, R.id.cancel_btn);

        assertEquals(List.of("ok Holiday 2026", "cancel"), recorder.calls);
        assertFalse(edited.isShowing());
        assertFalse(canceled.isShowing());
    }

    @Test
    public void editMultiTextAddsFieldsOnDoneAndAddAndHandsBackTheFilledOnesInOrder() {
        EditMultiTextDialog dialog = show(new EditMultiTextDialog(activity, List.of("one", "two"), "Title", recorder));
        LinearLayout fields = dialog.findViewById(R.id.edit_text_container);
        assertEquals(2, fields.getChildCount());

        ((EditText) fields.getChildAt(0)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(fields.getChildAt(1).isFocused());
        ((EditText) fields.getChildAt(1)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(3, fields.getChildCount());
        assertTrue(fields.getChildAt(2).isFocused());
        ((EditText) fields.getChildAt(2)).setText("three");
        click(dialog, R.id.add_icon);
        assertEquals(4, fields.getChildCount());
        assertEquals("Title", ((EditText) fields.getChildAt(3)).getHint().toString());
        click(dialog, R.id.ok_btn);

        // A null list still gives one empty field, and OK with nothing filled hands back an empty
        // list.
        EditMultiTextDialog empty = show(new EditMultiTextDialog(activity, null, "Title", recorder));
        assertEquals(1, ((LinearLayout) empty.findViewById(R.id.edit_text_container)).getChildCount());
        click(empty, R.id.ok_btn);

        // The empty fourth field is dropped, so only filled fields come back, in order.
        assertEquals(List.of("ok [one, two, three]", "ok []"), recorder.calls);
    }

    @Test
    public void editTagsShowsChipsSuggestsTagsAndHandsThemBack() throws Exception {
        EditTagsDialog dialog = show(new EditTagsDialog(activity, List.of("music", "news"), "Tags", recorder));
        ChipLayout chips = dialog.findViewById(R.id.chipText);
        // Index 2 is the field because the chips music and news come first.
        AutoCompleteTextView field = (AutoCompleteTextView) chips.getChildAt(2);
        assertTrue(field.isFocused());
        assertEquals("Tags", field.getHint().toString());

        field.setText("sp");
        // "sp" matches spain, speech and sports, in that order; the count reaches 3 only after the
        // filter thread publishes.
        Recorder.waitFor(() -> field.getAdapter().getCount() == 3);
        assertEquals("sports", field.getAdapter().getItem(2));
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        field.setListSelection(2);
        // Completing with a selected suggestion fires the item click, which turns sports into a
        // chip.
        field.performCompletion();
        // travel stays typed rather than chipped, yet OK still returns it because getText adds
        // unfinished text.
        field.setText("travel");
        click(dialog, R.id.ok_btn);

        assertEquals(List.of("ok [music, news, sports, travel]"), recorder.calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void editTagsKeepsTheDialogOpenWhenTheLastTagIsTooShort() {
        EditTagsDialog dialog = show(new EditTagsDialog(activity, null, "Tags", recorder));
        ChipLayout chips = dialog.findViewById(R.id.chipText);
        ((AutoCompleteTextView) chips.getChildAt(0)).setText("ab");
        click(dialog, R.id.ok_btn);

        // A last tag of two characters brings a toast, keeps the dialog open and calls no
        // listener.
        assertEquals(activity.getString(R.string.tag_3_char_validation), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(List.of(), recorder.calls);
    }

    @Test
    public void ratingATouchedNewRatingRatesTheEntry() {
        // The entry starts at 2 stars, shown as Fair, with submit disabled until the rating
        // changes.
        KMSEntry entry = new KMSEntry(2);
        RatingDialog dialog = show(new RatingDialog(activity, entry, recorder));
        RatingBar bar = dialog.findViewById(R.id.rating_bar);
        assertEquals("Fair", label(dialog));
        assertEquals(2f, bar.getRating(), 0f);
        assertFalse(dialog.findViewById(R.id.submit_text).isEnabled());

        tap(bar, 4);
        assertEquals("Very good", label(dialog));
        assertTrue(dialog.findViewById(R.id.submit_text).isEnabled());
        // Submit closes the dialog, and the rating answer posted to the main looper lands during
        // click's idle.
        click(dialog, R.id.submit_text);

        assertFalse(dialog.isShowing());
        assertEquals(List.of("rated 4"), recorder.calls);
        assertEquals(4, entry.getCurrentUserRating());
    }

    @Test
    public void ratingUnchangedSendsNothingAndCloseOnlyDismisses() {
        RatingDialog unchanged = show(new RatingDialog(activity, new KMSEntry(3), recorder));
        // Tapping the current 3 stars leaves submit disabled, yet clicking it still closes the
        // dialog without rating.
        tap(unchanged.findViewById(R.id.rating_bar), 3);
        assertFalse(unchanged.findViewById(R.id.submit_text).isEnabled());
        click(unchanged, R.id.submit_text);
        RatingDialog closed = show(new RatingDialog(activity, new KMSEntry(3), recorder));
        tap(closed.findViewById(R.id.rating_bar), 5);
        // Close dismisses even after a new 5-star choice and sends nothing.
        click(closed, R.id.close_text);

        assertFalse(unchanged.isShowing());
        assertFalse(closed.isShowing());
        assertEquals(List.of(), recorder.calls);
    }
}
