/*
 * Small helpers that look views up by id in an Activity or View, then set text, attach click
 * listeners, invalidate a view tree or detach a view from its parent.
 */
package name.belvilia.andutil.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class ViewUtil {

    public static void invalidateAll(View v) {
        // Invalidates the view first, then recurses depth-first into every child of a ViewGroup,
        // so nested groups are fully covered.
        v.invalidate();
        if (!(v instanceof ViewGroup)) {
            return;
        }
        ViewGroup vg = (ViewGroup) v;
        int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            invalidateAll(vg.getChildAt(i));
        }
    }

    public static TextView setText(Activity activity, int id, Object text,
            TextView.BufferType type) {
        // The Activity variants call methods on the result directly, so a missing id or a null
        // text throws NullPointerException.
        TextView tv = (TextView) activity.findViewById(id);
        tv.setText(text.toString(), type);
        return tv;
    }

    public static TextView setText(Activity activity, int id, Object text) {
        TextView tv = (TextView) activity.findViewById(id);
        tv.setText(text.toString());
        return tv;
    }

    public static TextView setText(View view, int id, Object text) {
        TextView tv = (TextView) view.findViewById(id);
        // Unlike the Activity variants, a missing view is skipped and null text is shown as empty.
        if (tv != null) {
            if (text == null) {
                text = "";
            }
            tv.setText(text.toString());
        }
        return tv;
    }

    public static View setOnClick(Activity activity, int id, View.OnClickListener onClick) {
        View view = activity.findViewById(id);
        if (view != null) {
            view.setOnClickListener(onClick);
        }
        return view;
    }

    public static View setWebsiteClick(Activity activity, int id, Uri link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        // Wraps an ACTION_VIEW intent for the link in a ButtonUtil.ActivityClick listener; returns
        // null when the id is not found.
        return setOnClick(activity, id, new ButtonUtil.ActivityClick(activity, intent));
    }

    public static void removeIfNotFinishing(Activity activity, int id) {
        // Does nothing for a null or finishing activity, a missing view, or a parent that is not a
        // ViewGroup.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = activity.findViewById(id);
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent == null || !(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup parentGroup = ((ViewGroup) parent);
        parentGroup.removeView(view);
    }

}
