/*
 * Opens an email app chooser addressed to a fixed support mailbox, with a subject made of the app
 * name and the installed version name. sendEmail uses the send_email chooser title. reportBug adds
 * " ru " and the caller's message to the subject and uses the report_bug title. Both only prefill
 * the subject; the user writes the body.
 */
package com.fendetec.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fendetec.app.R;

public class ReportUtil {

    public static void sendEmail(Context context) {
        String subject = context.getString(R.string.app_name) + " " + getVersionApp(context);
        String chooserTitle = context.getString(R.string.send_email);

        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle that scheme.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse(MAIL_TO + EMAIL_DEVELOPER));
        email.putExtra(Intent.EXTRA_SUBJECT, subject);

        context.startActivity(Intent.createChooser(email, chooserTitle));
    }

    public static void reportBug(Context context, String message) {
        String subject = context.getString(R.string.app_name) + " " + getVersionApp(context)
                + " ru " + message;
        String chooserTitle = context.getString(R.string.report_bug);

        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse(MAIL_TO + EMAIL_DEVELOPER));
        email.putExtra(Intent.EXTRA_SUBJECT, subject);

        context.startActivity(Intent.createChooser(email, chooserTitle));
    }

    /**
     * Returns the package's versionName, or an empty string when the package is not found, in
     * which case the subject ends with a trailing space.
     */
    private static String getVersionApp(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static final String EMAIL_DEVELOPER = "support@mail.example";
    /**
     * Prefix joined to the address to form the mailto URI.
     */
    private static final String MAIL_TO = "mailto:";

}
