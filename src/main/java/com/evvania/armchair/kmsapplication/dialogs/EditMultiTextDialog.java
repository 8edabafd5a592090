/*
 * Edits a list of strings, showing one input row per string inside a vertical container. Rows are
 * created only through addEditText, which adds each row to both mEditTextList and the container,
 * so the list order matches the on-screen order. Pressing the keyboard's Done action moves focus
 * to the next row, or appends a new empty row after the last one, which lets the user keep adding
 * items from the keyboard. OK sends the listener only the non-empty rows, in order. Cancel sends
 * nothing but the cancel callback. Both buttons then hide the keyboard and dismiss the dialog.
 */
package com.evvania.armchair.kmsapplication.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvania.armchair.kmsapplication.R;
import com.evvania.armchair.kmsapplication.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EditMultiTextDialog extends Dialog implements TextView.OnEditorActionListener {
    private final OnDialogListener mListener;
    private final List<String> mTextList;
    private final String mHint;
    private ImageView mAddIcon;
    private LinearLayout mEditTextContainer;
    /**
     * Holds every row in creation order. onEditorAction and the OK handler depend on this order to
     * find the next row and to build the result.
     */
    private List<EditText> mEditTextList = new ArrayList<>();

    public EditMultiTextDialog(@NonNull Context context, List<String> textList, String hint, OnDialogListener listener) {
        super(context);
        mListener = listener;
        mTextList = textList;
        mHint = hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_multi_text_dialog);
        mAddIcon = findViewById(R.id.add_icon);
        mEditTextContainer = findViewById(R.id.edit_text_container);

        int appColor = Utils.getAppColor(getContext());
        mAddIcon.setColorFilter(appColor, PorterDuff.Mode.SRC_ATOP);
        mAddIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus icon appends a blank row and focuses it so the user can type straight
                // away.
                addEditText("").requestFocus();
            }
        });
        TextView okBtn = findViewById(R.id.ok_btn);
        okBtn.setTextColor(appColor);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows whose text is empty are skipped. For example, rows "a", "" and "b" produce
                // ["a", "b"]. If every row is empty, the listener gets an empty list.
                List<String> textList = new ArrayList<>();
                for (EditText editText : mEditTextList) {
                    if (TextUtils.isEmpty(editText.getText())) {
                        continue;
                    }
                    textList.add(editText.getText().toString());
                }
                mListener.onDialogOkCallback(textList);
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

        // A null or empty input list still yields one blank row. This guarantees that get(0) below
        // has a row to open the keyboard on.
        if (mTextList == null || mTextList.size()==0){
            addEditText("");
        } else {
            for (String title : mTextList) {
                addEditText(title);
            }
        }
        Utils.openKeyboard(mEditTextList.get(0), getContext());
    }

    /**
     * Inflates one row, gives it fixed layout rules, fills in its text and the shared hint, and
     * registers it in both the list and the container. It returns the row so callers can focus it.
     * The row is inflated with no parent, so the layout file's params are not applied. The params
     * are set here instead: full width, 48dp high, and an 8dp bottom margin between rows.
     */
    private EditText addEditText(String title) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        EditText newEditText = (EditText) inflater.inflate(R.layout.custom_edit_text, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(48));
        params.setMargins(0, 0, 0, Utils.dpToPx(8));
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        newEditText.setLayoutParams(params);
        newEditText.setPadding(Utils.dpToPx(4), 0, Utils.dpToPx(4), 0);
        newEditText.setText(title);
        newEditText.setHint(mHint);
        // The dialog itself handles the Done action for every row, so the same next-row logic
        // applies to all of them.
        newEditText.setOnEditorActionListener(this);
        mEditTextList.add(newEditText);
        mEditTextContainer.addView(newEditText);
        return newEditText;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            int index = mEditTextList.indexOf(textView);
            if (index == mEditTextList.size() - 1) {
                addEditText("").requestFocus();
            } else {
                mEditTextList.get(index + 1).requestFocus();
            }
        }
        return false;
    }

    public interface OnDialogListener {
        void onDialogOkCallback(List<String> textList);

        void onDialogCancelCallback();
    }
}
