package name.belvilia.andutil.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

public class DialogUtil {

    /**
     * Dismisses dialog and ignores the IllegalArgumentException that comes when it is not attached 
     * to a Window. Though no info is mentioned on this, it should be called whenever the Activity
     * may not be visible. May be called on a null dialog but will do nothing.
     * @param dialog
     */
    public static void safeDismiss(Dialog dialog) {

        // Dialogs that aren't showing are skipped, so dismiss is only tried on a visible one.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        try {
            // The window manager throws IllegalArgumentException here when the dialog's window is
            // no longer attached, such as after the activity goes away.
            dialog.dismiss();
        }
        catch (IllegalArgumentException e) {
            //suppress, we're trying to dismiss, not valid to fail
        }
    }

    /**
     * Dismisses dialog with given ID and ignores the IllegalArgumentException that comes when it is
     * not attached to a Window. Though no info is mentioned on this, it should be called whenever the
     * Activity may not be visible. May be called on null activity but will do nothing.
     * @param activity
     * @param dialogId
     */
    public static void safeDismiss(Activity activity, int dialogId) {

        if (activity == null) {
            return;
        }

        try {
            // dismissDialog also throws IllegalArgumentException if no dialog with this id was
            // ever shown through showDialog. That case is swallowed too.
            activity.dismissDialog(dialogId);
        }
        catch (IllegalArgumentException e) {
            //suppress, we're trying to dismiss, not valid to fail
        }
    }

    /**
     * Shows dialog and ignores the BadTokenException that comes when it is not attached to a Window,
     * which can happen if the dialog is pressed while the activity it's parented to is going into
     * the background. May be called on null dialog but will do nothing.
     *
     *  @param dialog
     */
    public static void safeShow(Dialog dialog) {

        if (dialog == null) {
            return;
        }

        try {
            // BadTokenException means the activity's window token is no longer valid. The dialog
            // is then simply not shown, and the caller gets no signal.
            dialog.show();
        }
        catch (WindowManager.BadTokenException e) {
        }
    }

    /**
     * Shows dialog with dialogId and ignores the BadTokenException that comes when it is not attached
     * to a Window, which can happen if the dialog is pressed while the activity it's parented to is going into
     * the background. May be called on null activity but will do nothing.
     *
     *  @param activity
     *  @param dialogId
     */
    public static void safeShow(Activity activity, int dialogId) {

        if (activity == null) {
            return;
        }

        try {
            // Same as above: if the token is invalid, nothing is shown and nothing is reported.
            activity.showDialog(dialogId);
        }
        catch (WindowManager.BadTokenException e) {
        }
    }
}
