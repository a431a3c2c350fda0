/*
 * Helpers for launching screens through a host activity and passing values in Intent extras.
 * setIntentClass points an intent with no component at TransparentActivity or BaseActivity. It
 * records the requested class name under f_class, so the start methods launch the host rather than
 * that class. startIntent and the for-result variants then start the intent. The string constants
 * name the extra keys. The remaining helpers move a binder through a Bundle, read a string
 * resource, and finish an activity with RESULT_OK.
 */
package app.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import androidx.core.app.BundleCompat;

import com.velretra.base.activity.BaseActivity;
import com.velretra.base.activity.TransparentActivity;

import app.context.AppContextProvider;

public class IntentUtils {
    public static final String EXTRA_TAG = "a";
    public static final String EXTRA_F_CLASS = "f_class";
    public static final String EXTRA_F_TITLE = "f_title";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TOAST = "toast";
    public static final String EXTRA_DATA_SELECTED = "data_selected";
    public static final String EXTRA_F_TRANSLUCENT = "f_translucent";
    public static final String EXTRA_HIDE_NAV = "hide_nav";
    public static final String EXTRA_TITLE_LINEAR = "title_linear";
    public static final String EXTRA_HAS_TITLE = "has_title";
    public static final String EXTRA_HAS_LOADING = "has_loading";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ACTION_NAME = "action_name";
    public static final String EXTRA_BINDER = "binder";
    public static final String EXTRA_ORIENTATION = "orientation";
    public static final String EXTRA_INDEX_MAIN = "index_main";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_MAP_ID = "map_id";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_CATEGORY_ID = "category_id";
    public static final String EXTRA_KEYWORD = "keyword";
    public static final String EXTRA_SEARCH_TYPE = "search_type";
    public static final String EXTRA_SORT_BY = "sort_by";
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_CHANNEL_NAME = "channel_name";
    public static final String EXTRA_VERSION_CODE = "version_code";
    public static final String EXTRA_HAS_USER = "has_user";
    public static final String EXTRA_HAS_DETAIL = "has_detail";
    public static final String EXTRA_FILE_EXISTS = "file_exists";
    public static final String EXTRA_T_EVENT = "t_event";
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_ALTERNATE = 2;
    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes.
     */
    public static final long MAX_FILE_SIZE_BYTES = 5 * 1024 * 1024;

    /**
     * An intent that already has a component keeps it and only gets the f_class extra. Otherwise
     * f_translucent equal to 1 picks TransparentActivity, and any other value, including a missing
     * extra read as 0, picks BaseActivity. Example: a new empty Intent with class X gets
     * BaseActivity as its component and X's fully qualified name under f_class.
     */
    public static void setIntentClass(Context cxt, Intent intent, Class cls) {
        if (intent.getComponent() == null) {
            int value = intent.getIntExtra(EXTRA_F_TRANSLUCENT, 0);
            if (value == 1) {
                intent.setClass(cxt, TransparentActivity.class);
            } else if (intent.getComponent() == null) {
                intent.setClass(cxt, BaseActivity.class);
            }
        }
        intent.putExtra(EXTRA_F_CLASS, cls.getName());
    }

    /**
     * Counterpart of putBinder, reading under the same binder key.
     */
    public static IBinder getBinder(Bundle bundle) {
        return BundleCompat.getBinder(bundle, EXTRA_BINDER);
    }

    public static String getString(Context cxt, int resId) {
        return cxt.getResources().getString(resId);
    }

    /**
     * A null interface adds nothing. Otherwise its binder goes into a new Bundle that is merged
     * into the intent's extras, replacing any earlier entry under the binder key.
     */
    public static void putBinder(Intent intent, IInterface value) {
        if (value != null) {
            Bundle bundle = new Bundle();
            BundleCompat.putBinder(bundle, EXTRA_BINDER, value.asBinder());
            intent.putExtras(bundle);
        }
    }

    public static void finishWithOk(Activity act) {
        act.setResult(Activity.RESULT_OK);
        act.finish();
    }

    public static void finishWithResult(Activity act, Intent data) {
        act.setResult(Activity.RESULT_OK, data);
        act.finish();
    }

    /**
     * The fresh Intent has no f_translucent extra, so BaseActivity becomes the host.
     */
    public static void startActivity(Context cxt, Class cls) {
        startActivityWithIntent(cxt, cls, new Intent());
    }

    public static void startActivityWithIntent(Context cxt, Class cls, Intent intent) {
        setIntentClass(cxt, intent, cls);
        startIntent(cxt, intent);
    }

    /**
     * Returns false instead of throwing when the launch fails, for example when no activity
     * matches, and prints the stack trace. A null context is replaced by the one from
     * AppContextProvider.
     */
    public static boolean startIntent(Context cxt, Intent intent) {
        try {
            if (cxt == null) {
                cxt = AppContextProvider.getInstance().getContext();
            }
            if (cxt instanceof Activity) {
                cxt.startActivity(intent);
            } else {
                // Starting from a non-activity context requires a new task
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cxt.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void startActivityForResult(Activity act, Class cls, int requestCode) {
        startActivityForResultWithIntent(act, cls, new Intent(), requestCode);
    }

    /**
     * Uses the same host routing as startActivityWithIntent, but the result returns to act under
     * requestCode; unlike startIntent, nothing here catches a launch failure.
     */
    public static void startActivityForResultWithIntent(Activity act, Class cls, Intent intent, int requestCode) {
        setIntentClass(act, intent, cls);
        act.startActivityForResult(intent, requestCode);
    }
}
