package com.tordabex.util;

import android.content.Context;
import android.text.SpannableString;

/**
 * The dialog shown when the agreement is declined: the same dialog (title, text, tv_dialog_ok /
 * tv_dialog_no) with the "next step" / "leave the app" choice.
 */
public class AgreementCancelDialog extends AgreementDialog {

    public AgreementCancelDialog(Context context, SpannableString content, String okText, String noText, String title) {
        // Only passes its arguments on; everything else is AgreementDialog's behaviour.
        super(context, content, okText, noText, title);
    }
}
