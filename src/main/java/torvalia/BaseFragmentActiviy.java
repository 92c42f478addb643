/*
 * An empty FragmentActivity subclass that adds no fields, methods or overrides.
 */
package torvalia;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActiviy extends FragmentActivity {
}
