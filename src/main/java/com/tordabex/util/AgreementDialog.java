package com.tordabex.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tordabex.myapplication.R;

/**
 * The agreement dialog of the first start: a title, a text whose clickable spans open the
 * agreement pages, and two buttons (tv_dialog_ok / tv_dialog_no). It cannot be cancelled; a button
 * click closes it and is then handed to the listener.
 */
public class AgreementDialog extends Dialog {

    private final SpannableString mContent;
    private final String mTitle;
    private String mOkText;
    private String mNoText;
    private View.OnClickListener mListener;
    private TextView mOkView;
    private TextView mNoView;

    /**
     * @param okText button texts, may be null (then the defaults or setBtName are used)
     */
    public AgreementDialog(Context context, SpannableString content, String okText, String noText, String title) {
        super(context);
        mContent = content;
        mOkText = okText;
        mNoText = noText;
        mTitle = title;
        // With both off, the back key and outside taps do nothing; only the two buttons close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tordabex_dialog_agreement);
        TextView title = findViewById(R.id.tordabex_dialog_title);
        TextView content = findViewById(R.id.tordabex_dialog_content);
        mOkView = findViewById(R.id.tv_dialog_ok);
        mNoView = findViewById(R.id.tv_dialog_no);
        title.setText(mTitle);
        // A null or empty title hides the title row.
        title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        content.setText(mContent);
        // The spans need a movement method to receive clicks.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // Stops the tapped span from showing a highlight box.
        content.setHighlightColor(Color.TRANSPARENT);
        applyButtonTexts();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already closed when the listener runs.
                dismiss();
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        };
        mOkView.setOnClickListener(click);
        mNoView.setOnClickListener(click);
    }

    private void applyButtonTexts() {
        // The views exist only after onCreate. Texts set before then are kept in the fields and
        // applied in onCreate.
        if (mOkView != null && mOkText != null) {
            mOkView.setText(mOkText);
        }
        if (mNoView != null && mNoText != null) {
            mNoView.setText(mNoText);
        }
    }

    public void setBtName(String okText, String noText) {
        mOkText = okText;
        mNoText = noText;
        applyButtonTexts();
    }

    /**
     * The listener hears the clicks of tv_dialog_ok and tv_dialog_no. Returns this dialog.
     */
    public AgreementDialog setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
        return this;
    }
}
