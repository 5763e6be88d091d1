/*
 * Runs a text-view action on every text view under an activity's window decor view. On tablets it
 * also turns on the action bar's home icon, home button and up navigation.
 */
package name.belvilia.andutil.fonts;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class ActionBarStyler {

	private final ActionBar mBar;
	public final View mDecorView;

	public ActionBarStyler(AppCompatActivity activity) {
		// Fetched once here; style() touches it only when isTablet is true, so a null bar matters
		// only on that path.
		mBar = activity.getSupportActionBar();
		mDecorView = activity.getWindow().getDecorView();
	}

	public void style(boolean isTablet, FontUtil.TextViewAction adjustor) {
		FontUtil.adjustAllContainedTextViews(mDecorView, adjustor);
		if (isTablet) {
			mBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME, ActionBar.DISPLAY_SHOW_HOME);
			mBar.setHomeButtonEnabled(true);
			mBar.setDisplayShowHomeEnabled(true);
			mBar.setDisplayHomeAsUpEnabled(true);
		}
	}
}
