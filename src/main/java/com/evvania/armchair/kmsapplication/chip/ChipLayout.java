/*
 * Holds a tag list as a row of closable chips, with one auto-complete field kept as the last
 * child. Typed text turns into chips through addTypedChips, which runs on a comma in the text, on
 * the Done action or on a picked suggestion; it splits on commas, drops blank pieces and empties
 * the field. setText and getText rely on the field being last and treat children 0 to count minus
 * 2 as chips. getText also returns unfinished typed text, so a caller gets it without the user
 * confirming it.
 */
package com.evvania.armchair.kmsapplication.chip;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.evvania.armchair.kmsapplication.utils.Utils;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags as removable chips, followed by a field whose text becomes a chip on a comma, on the Done
 * key or when a suggestion is picked.
 */
public class ChipLayout extends ChipGroup {
    private final AppCompatAutoCompleteTextView mEditText;

    public ChipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new AppCompatAutoCompleteTextView(context);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditText.setMinWidth(Utils.dpToPx(120));
        // A threshold of 1 asks for suggestions from the first typed character.
        mEditText.setThreshold(1);
        mEditText.setOnItemClickListener((parent, view, position, id) -> addTypedChips());
        mEditText.setOnEditorActionListener((view, actionId, event) -> {
            addTypedChips();
            return true;
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Pasting "a, b," adds chips a and b; the setText("") inside addTypedChips runs
                // this watcher again, but the empty text has no comma, so it stops there.
                if (text.toString().contains(",")) {
                    addTypedChips();
                }
            }
        });
        addView(mEditText);
    }

    private void addTypedChips() {
        // With the text " x ,, y" the pieces are " x ", "" and " y", so chips x and y are added
        // and the empty piece is skipped.
        for (String tag : mEditText.getText().toString().split(",")) {
            if (!tag.trim().isEmpty()) {
                addChip(tag.trim());
            }
        }
        mEditText.setText("");
    }

    /**
     * The chips come first; the field is always the last child.
     */
    private void addChip(String tag) {
        Chip chip = new Chip(getContext());
        chip.setText(tag);
        chip.setCloseIconVisible(true);
        // The listener removes this chip by reference, so it still works after other chips have
        // shifted position.
        chip.setOnCloseIconClickListener(view -> removeView(chip));
        addView(chip, getChildCount() - 1);
    }

    public void setText(List<String> tags) {
        // Removes every chip but keeps the field at the last index, then adds the new tags in
        // order; any typed text stays in the field.
        removeViews(0, getChildCount() - 1);
        for (String tag : tags) {
            addChip(tag);
        }
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        mEditText.setAdapter(adapter);
    }

    /**
     * The chips' tags in order, then the text still being typed, if any.
     */
    public List<String> getText() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < getChildCount() - 1; i++) {
            tags.add(((Chip) getChildAt(i)).getText().toString());
        }
        String typed = mEditText.getText().toString().trim();
        if (!typed.isEmpty()) {
            tags.add(typed);
        }
        return tags;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return mEditText.requestFocus(direction, previouslyFocusedRect);
    }
}
