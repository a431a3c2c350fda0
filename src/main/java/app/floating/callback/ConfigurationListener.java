/*
 * Callback that gives implementers the new Configuration after a configuration change.
 */
package app.floating.callback;

import android.content.res.Configuration;

public interface ConfigurationListener {
    void onConfigurationChanged(Configuration newConfig);
}
