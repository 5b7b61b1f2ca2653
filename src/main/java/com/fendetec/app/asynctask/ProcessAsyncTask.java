package com.fendetec.app.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fendetec.app.R;
import com.fendetec.app.util.DatabaseAssetsHandler;
import com.fendetec.app.util.SettingsHelper;

/**
 * Runs a long database job off the main thread behind a cancellable progress dialog: type 1 marks
 * the next words learned (the argument is how many), type 2 resets every learning outcome. Either
 * way, finished or cancelled, the activity's result becomes RESULT_OK so the quiz reloads.
 */
public class ProcessAsyncTask extends AsyncTask<String, Integer, Void> {

    private final Activity activity;
    private final int type;
    private ProgressDialog progressDialog;

    public ProcessAsyncTask(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(activity.getString(R.string.processing));
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getString(R.string.btn_cancel_dialog),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel(false);
                    }
                });
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(String... params) {
        DatabaseAssetsHandler db = new DatabaseAssetsHandler(activity);
        if (type == 1) {
            db.skipQuestions(params[0], this);
        } else if (type == 2) {
            db.resetLearningOutcomes(this);
            // The milestone count starts again with the learning.
            SettingsHelper.getInstance().clear();
        }
        return null;
    }

    public DatabaseAssetsHandler.ProcessListener getProcessListener() {
        return new DatabaseAssetsHandler.ProcessListener() {
            @Override
            public void onProcess(int totalProcessed, int totalCount) {
                publishProgress(totalProcessed, totalCount);
            }
        };
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressDialog.setMax(values[1]);
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        finish();
    }

    @Override
    protected void onCancelled() {
        finish();
    }

    private void finish() {
        progressDialog.dismiss();
        activity.setResult(Activity.RESULT_OK);
    }
}
