/*
 * Robolectric tests for the inter-app plugin. Each test calls execute with a callback that keeps
 * only the last PluginResult, then checks that result and the activity Robolectric reports as
 * started. All tests share one activity, launched with extra "b"=2, and a plugin initialized on
 * it.
 */
package com.dalnenor.cordova;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import androidx.appcompat.app.AppCompatActivity;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterAppCommunicationPluginTest {
    /**
     * The extra "b"=2 set here shows up again in the receiveData test's expected JSON.
     */
    private AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class, new Intent().putExtra("b", 2)).setup().get();
    private InterAppCommunicationPlugin plugin = new InterAppCommunicationPlugin();
    private PluginResult result;

    {
        // Runs after the field initializers, so the activity already exists; the two null
        // arguments leave the plugin without them.
        plugin.privateInitialize("InterAppCommunication", new CordovaInterfaceImpl(activity), null, null);
    }

    private void execute(String action, String args) throws Exception {
        plugin.execute(action, args, new CallbackContext("id", null) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                // Each call overwrites this, so assertions must follow the execute they check.
                result = pluginResult;
            }
        });
    }

    @Test
    public void openUrlStartsInfoTokenActivity() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers a launcher filter so the package manager lists a launchable activity for this
        // package before openURL runs.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(activity.getComponentName(), filter);
        execute("openURL", "[\"" + activity.getPackageName() + "\",\"token\",\"abc\"]");
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName() + ".InfoTokenActivity", started.getComponent().getClassName());
        assertEquals("abc", started.getStringExtra("token"));
    }

    @Test
    public void receiveDataAnswersExtrasOnce() throws Exception {
        plugin.onNewIntent(new Intent().putExtra("a", "1"));
        execute("receiveData", "[]");
        // The a from onNewIntent and the b from the launch intent merge into one object.
        assertEquals("{\"a\":\"1\",\"b\":2}", result.getMessage());
        execute("receiveData", "[]");
        // A second call returns {}, so the extras are handed out only once.
        assertEquals("{}", result.getMessage());
    }
}
