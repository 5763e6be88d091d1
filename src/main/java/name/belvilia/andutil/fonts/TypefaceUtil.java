package name.belvilia.andutil.fonts;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class TypefaceUtil {
	/**
	 * The id must name a TextView. A null typeface leaves the view unchanged.
	 */
	public static void setTypeface(Activity activity, int id, Typeface typeface)
	{
		TextView tv = (TextView)activity.findViewById(id);

		if (null != typeface) {
			tv.setTypeface(typeface);
		}
	}


	/**
	 * Returns the alternate Typeface if available, otherwise loads the Typeface from assets.
	 * 
	 * @param amazonPathname asset path of the Typeface
	 * @param v View to get the AssetManager from
	 * @param altTypeface alternate Typeface. If non null, is just returned immediately.
	 * @return Typeface or null if alternate Typeface and amazonPathname are null.
	 */
	static public Typeface getTypeface(String amazonPathname, View v, Typeface altTypeface) {
		// v is only dereferenced when altTypeface is null.
		if (altTypeface != null) {
			return altTypeface;
		}
		return getTypeface(amazonPathname, v.getContext().getAssets(), altTypeface);
	}

	static public Typeface getTypeface(String amazonPathname, Context ctx, Typeface altTypeface) {
		if (altTypeface != null) {
			return altTypeface;
		}
		return getTypeface(amazonPathname, ctx.getAssets(), altTypeface);
	}

	/**
	 * altTypeface wins. Otherwise the asset path is loaded, and a null path gives null.
	 */
	static public Typeface getTypeface(String amazonPathname, AssetManager am, Typeface altTypeface) {
		if (altTypeface != null) {
			return altTypeface;
		}
		// Unlike FontUtil.getTypeFace, exceptions from createFromAsset are not caught here.
		if (amazonPathname != null) {
			return Typeface.createFromAsset(am, amazonPathname);
		} else {
			return null;
		}
	}
}
