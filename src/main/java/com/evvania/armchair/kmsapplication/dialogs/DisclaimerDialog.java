/*
 * Shows a full-screen-style disclaimer with a title bar tinted in the app color and an agree
 * button whose text and outline use that color. The constructor only stores the text and listener,
 * and onCreate builds the views from them. Tapping the back icon or the agree button first reports
 * the choice to the listener, then dismisses the dialog, so the listener runs while the dialog is
 * still showing.
 */
package com.evvania.armchair.kmsapplication.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.evvania.armchair.kmsapplication.R;
import com.evvania.armchair.kmsapplication.utils.Utils;

public class DisclaimerDialog extends AppCompatDialog {
    private final Activity mActivity;
    private final String mDisclaimerText;
    private final String mAgreeText;
    /**
     * Receives exactly one of the two callbacks per tap of back or agree. It is not final and has
     * package access, so code in the same package can replace it after construction.
     */
    DisclaimerDialogListener mListener;

    public DisclaimerDialog(Activity context, String disclaimerText,String agreeText, DisclaimerDialogListener listener) {
        super(context);
        mActivity = context;
        mListener = listener;
        mDisclaimerText = disclaimerText;
        mAgreeText = agreeText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed before setContentView so the layout's own top bar acts as the
        // header.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.disclaimer_dialog_layout);

        int appColor = Utils.getAppColor(mActivity);

        findViewById(R.id.top_bar).setBackgroundColor(appColor);
        // The back icon counts as declining, not agreeing.
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDisclaimerDialogCanceled();
                dismiss();
            }
        });
        TextView agree = findViewById(R.id.agree_text);
        agree.setTextColor(appColor);
        // Builds the agree button's background in code: a white pill with a 2dp app-colored
        // outline and a 24dp corner radius. Both sizes are converted from dp to pixels with the
        // activity's display metrics, so the shape scales with screen density.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.WHITE);
        gd.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2, mActivity.getResources().getDisplayMetrics()),appColor);
        gd.setCornerRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,24, mActivity.getResources().getDisplayMetrics()));

        agree.setText(mAgreeText);
        // setBackground only exists from API 16 (Jelly Bean), so older devices use the older
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            agree.setBackgroundDrawable(gd);
        else
            agree.setBackground(gd);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDisclaimerDialogListener();
                dismiss();
            }
        });
        TextView disclaimerText=findViewById(R.id.disclaimer_text);
        TextView disclaimerTitle=findViewById(R.id.disclaimer);
        disclaimerText.setText(mDisclaimerText);
        // The title always comes from the disclaimer string resource; only the body text comes
        // from the caller.
        disclaimerTitle.setText(getContext().getString(R.string.disclaimer));
    }

    public interface DisclaimerDialogListener {
        void onDisclaimerDialogCanceled();
        void onDisclaimerDialogListener();
    }
}
