// Stand-in for AppCompatActivity, which Cordova's API returns.
package androidx.appcompat.app;

/**
 * An empty Activity subclass here, unlike AndroidX, where AppCompatActivity extends
 * FragmentActivity and adds an AppCompat delegate.
 */
public class AppCompatActivity extends android.app.Activity {
}
