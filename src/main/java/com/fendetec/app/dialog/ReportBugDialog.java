/*
 * Confirmation dialog tied to one word: it shows the report_bug text with Cancel and OK buttons.
 * Only OK passes the stored context and word to ReportUtil.reportBug, and Cancel does nothing
 * beyond the close that AlertDialog buttons perform.
 */
package com.fendetec.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fendetec.app.R;
import com.fendetec.app.util.ReportUtil;

/**
 * Диалоговое окно для отправки сообщения разработчику приложения
 */

public class ReportBugDialog extends AlertDialog {
  /**
   * The word handed to the report, fixed at construction.
   */
  private String mWord;
    private Context mContext;


    public ReportBugDialog(Context context, String word) {
        super(context);
        this.mContext = context;
        this.mWord = word;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setMessage(mContext.getString(R.string.report_bug));
        setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getString(R.string.btn_cancel_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.btn_ok_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                send();
            }
        });
        // The message and buttons are set before super.onCreate, which builds the alert's layout
        // from them.
        super.onCreate(savedInstanceState);
    }

    private void send() {
        ReportUtil.reportBug(mContext, mWord);
    }
}
