package name.belvilia.andutil.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class ButtonUtil {

    /**
     * Short-hand for creating ActivityClick OnClickListener that finishes the activity.
     * @param activity
     * @return
     */
    public static ActivityClick finish(Activity activity) {
        // A null intent means onClick only finishes. The last argument must stay false here,
        // because it adds a flag to the intent.
        return new ActivityClick(activity, (Intent) null, true, false);
    }

    /**
     * OnClickListener that starts an activity and/or finishes the given one,
     * as a separate class instead of an anonymous one.
     */
    public static final class ActivityClick implements View.OnClickListener {

        private Activity mActivity;
        private Intent mIntent;
        private boolean mFinish; //finish the mActivity

        public ActivityClick(Activity activity, Intent intent) {
            this(activity, intent, false, false);
        }

        public ActivityClick(Activity activity, Intent intent, boolean finish, boolean clearTop) {
            mActivity = activity;
            mIntent = intent;
            if (clearTop) {
                // CLEAR_TOP closes activities above the target if the target is already in the
                // task. This changes the Intent that was passed in.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            mFinish = finish;
        }

        public ActivityClick(Activity activity, Class<?> cls, boolean finish, boolean clearTop) {
            this(activity, new Intent(activity, cls), finish, clearTop);
        }

        public ActivityClick(Activity activity, Class<?> cls, boolean finish) {
            this(activity, cls, finish, false);
        }

        @Override
        public void onClick(View v) {
            if (mIntent != null) {
                mActivity.startActivity(mIntent);
            }
            if (mFinish) {
                mActivity.finish();
            }
        }
    }
}
