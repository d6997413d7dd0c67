/*
 * Passes string data between this app and another app through intent extras. Extras from the
 * launch intent and from any later intent are merged into a shared map. receiveData returns that
 * map to JavaScript as a JSON object and then empties it. openURL starts another package's
 * activity with one extra attached. Both paths lock syncObj, so an incoming intent's merge never
 * interleaves with a read-and-clear.
 */
package com.dalnenor.cordova;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterAppCommunicationPlugin extends CordovaPlugin {
    private final static String METHOD_OPENURL = "openURL";
    private final static String METHOD_RECEIVEDATA = "receiveData";

    /**
     * A later intent overwrites the earlier value for the same key, and entries stay until the
     * next receiveData call.
     */
    private Map<String, Object> dictionary = new HashMap<String, Object>();
    private Object syncObj = new Object();
    private Context context;

    @Override
    protected void pluginInitialize() {
        context = cordova.getActivity();
        // Reads the intent that started the activity, so extras present at launch are captured as
        // well as those from later intents.
        onNewIntent(cordova.getActivity().getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        synchronized (syncObj) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> set = bundle.keySet();
                for (String key : set) {
                    dictionary.put(key, bundle.get(key));
                }
            }
        }
    }

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        if(METHOD_OPENURL.equals(action)) {
            try{
                // The arguments are the target package, the extra name and the extra value; a
                // missing index throws, and the catch below reports it as an error.
                String queryTarget = args.getString(0);
                String queryName = args.getString(1);
                String queryValue = args.getString(2);

                //call other app
                Intent i = context.getPackageManager().getLaunchIntentForPackage(queryTarget);
                //target app activity addres
                i.setClassName(queryTarget, queryTarget + ".InfoTokenActivity");
                //pass data to other app
                i.putExtra(queryName, queryValue);
                // Replaces the launch intent's flags, so an existing instance of the target
                // activity is brought forward rather than started again.
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(i);

                callbackContext.success();
            }catch (Exception e)
            {
                callbackContext.error(e.getMessage());
            }


        }
        else if(METHOD_RECEIVEDATA.equals(action)) {

            synchronized (syncObj) {
                JSONObject jsonObj = new JSONObject();
                Set<String> set = dictionary.keySet();
                for (String key : set) {
                    Object value = dictionary.get(key);
                    jsonObj.put(key, value);
                }
                callbackContext.success(jsonObj);
                // Clearing after delivery means each value is returned once, and a second call
                // gets an empty object until another intent arrives.
                dictionary.clear();
            }
        }
        return true;
    }
}
