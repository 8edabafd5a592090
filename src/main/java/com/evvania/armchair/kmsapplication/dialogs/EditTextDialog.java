/*
 * Edits a single string in one text field that starts with the given text and hint, with the
 * cursor placed after the text and the keyboard open. OK passes the field's full current text to
 * the listener, even if it is empty. Cancel passes nothing but the cancel callback. Each button
 * calls the listener before hiding the keyboard and dismissing the dialog.
 */
package com.evvania.armchair.kmsapplication.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvania.armchair.kmsapplication.R;
import com.evvania.armchair.kmsapplication.utils.Utils;

public class EditTextDialog extends Dialog {
    private final OnDialogListener mListener;
    private EditText mEditText;
    private final String mText;
    private final String mHint;

    public EditTextDialog(@NonNull Context context, String text, String hint, OnDialogListener listener) {
        super(context);
        mListener = listener;
        mText = text;
        mHint = hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_text_dialog);

        int appColor = Utils.getAppColor(getContext());
        mEditText = findViewById(R.id.edit_text);
        mEditText.setText(mText);
        mEditText.setHint(mHint);
        TextView okBtn = findViewById(R.id.ok_btn);
        okBtn.setTextColor(appColor);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read when OK is tapped, so it holds whatever the user typed, not the
                // text the dialog started with.
                mListener.onDialogOkCallback(mEditText.getText().toString());
                Utils.closeKeyboardFrom(getContext(), getWindow().getCurrentFocus());
                dismiss();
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

        // Focus is requested before setting the selection and opening the keyboard, so the cursor
        // and keyboard both go to this field.
        mEditText.requestFocus();
        // Putting the selection at the text's length places the cursor after the last character.
        // For example, with "Hello" the cursor sits at index 5, ready to append.
        mEditText.setSelection(mEditText.getText().length());
        Utils.openKeyboard(mEditText, getContext());
    }

    public interface OnDialogListener {
        void onDialogOkCallback(String text);

        void onDialogCancelCallback();
    }
}
