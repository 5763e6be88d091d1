/*
 * Contract for objects that save their state to a Bundle and restore it.
 */
package name.belvilia.andutil.state;

import android.os.Bundle;

public interface Bundlee {

    Bundle toBundle();

    void restoreState(Bundle bundle);

}
