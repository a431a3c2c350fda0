/*
 * Plain holder for an app's icon, display name and package name.
 */
package app.data;

import android.graphics.drawable.Drawable;

public class AppItem {

    /**
     *  应用图标
     */
    public Drawable icon;

    /**
     * 应用名
     */
    public String appName;
    
    /**
     * 应用包名
     */
    public String packageName;

}
