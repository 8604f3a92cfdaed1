// Stand-in for a condition on a view.
package focus;

import android.view.View;

public interface ViewCondition {
    boolean matches(View view);
}
