/*
 * Edits a list of tags in a chip-style input that offers suggestions from TagsSuggestionsAdapter
 * and starts with any existing tags. When OK is tapped, the last chip is checked first. If it is
 * shorter than three characters, a toast is shown and the dialog stays open. Otherwise the current
 * chips go to the listener, the keyboard is hidden and the dialog is dismissed. Cancel reports
 * only the cancel callback, then closes the same way.
 */
package com.evvania.armchair.kmsapplication.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.evvania.armchair.kmsapplication.R;
import com.evvania.armchair.kmsapplication.adapters.TagsSuggestionsAdapter;
import com.evvania.armchair.kmsapplication.chip.ChipLayout;
import com.evvania.armchair.kmsapplication.utils.Utils;

import java.util.List;

public class EditTagsDialog extends Dialog {
    private final OnDialogListener mListener;
    private final List<String> mTags;
    private final String mHint;
    private ChipLayout mChipsView;

    public EditTagsDialog(@NonNull Context context, List<String> tags, String hint, OnDialogListener listener) {
        super(context);
        mListener = listener;
        mTags = tags;
        mHint = hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_tags_dialog);

        int appColor = Utils.getAppColor(getContext());
        mChipsView = findViewById(R.id.chipText);
        // The suggestions adapter must be set before the existing tags are loaded into the view.
        mChipsView.setAdapter(new TagsSuggestionsAdapter(getContext()));
        // Tags are set only when the list is non-null and non-empty, so an empty or missing list
        // leaves the field blank with the hint showing.
        if (mTags != null && mTags.size()>0) {
            mChipsView.setText(mTags);
        }
        mChipsView.setHint(mHint);
        TextView okBtn = findViewById(R.id.ok_btn);
        okBtn.setTextColor(appColor);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> currentTag = mChipsView.getText();
                // Only the final tag is checked against the three-character minimum. For example,
                // ["news", "ab"] shows the toast, while ["ab", "news"] passes. A null or empty
                // chip list also passes and is sent to the listener as is.
                if (currentTag!=null && !currentTag.isEmpty() && currentTag.get(currentTag.size()-1).length()<3){
                    Toast.makeText(getContext(),getContext().getString(R.string.tag_3_char_validation), Toast.LENGTH_LONG).show();
                }else {
                    // getText is read again here rather than reusing currentTag, so the listener
                    // gets whatever the view returns at this moment.
                    mListener.onDialogOkCallback(mChipsView.getText());
                    Utils.closeKeyboardFrom(getContext(), getWindow().getCurrentFocus());
                    dismiss();
                }
            }
        });
        TextView cancelBtn = findViewById(R.id.cancel_btn);
        cancelBtn.setTextColor(appColor);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onDialogCancelCallback();
                Utils.closeKeyboardFrom(getContext(), getWindow().getCurrentFocus());
                dismiss();
            }
        });

        // Opens the keyboard on the chip view so typing can start at once.
        Utils.openKeyboard(mChipsView, getContext());
    }

    public interface OnDialogListener {
        void onDialogOkCallback(List<String> tagList);

        void onDialogCancelCallback();
    }
}
