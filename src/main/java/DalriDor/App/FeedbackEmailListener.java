/*
 * On a dialog button press, builds a feedback email and passes it to the fragment's sendEmail. The
 * subject carries the app version. The body starts with three empty lines, then a dashed block
 * with device, Android version and system language, then the fragment's additional info.
 */
package DalriDor.App;

import android.content.DialogInterface;

class FeedbackEmailListener implements DialogInterface.OnClickListener
{
    final ClockFragment fragment;

    FeedbackEmailListener(ClockFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        String supportEMail = "feedback@mail.example";
        String subject = "[DalriDor Feedback] - Version " + fragment.getAppVersion();
        String body = "\n\n\n"
                    + "-------------------------------\n"
                    + "Device: " + fragment.getDeviceName() + "\n"
                    + "Android version: " + fragment.getAndroidVersion() + "\n"
                    + "System language: " + fragment.getSystemLanguage() + "\n"
                    + "-------------------------------\n"
                    + fragment.getAdditionalInfo();
        fragment.sendEmail(supportEMail, subject, body);
    }
}
