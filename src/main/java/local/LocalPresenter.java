/*
 * Lists the user-installed apps so one can be picked. loadData reads them from PackageManager once
 * and caches them in apps. search filters that cache and hands the matches straight to the
 * fragment as a first page. onSelect records one choice and redraws the list so the rows can show
 * it.
 */
package local;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velretra.tool.fragment.local.LocalFragment;

import java.util.ArrayList;
import java.util.List;

import app.data.AppItem;
import mvp.ListPresenter;

/**
 * The presenter of the app picker: the user's installed apps, filtered by the search keyword, and
 * the one app chosen.
 */
public class LocalPresenter extends ListPresenter<LocalFragment, AppItem> {
    public final List<AppItem> apps = new ArrayList<>();
    public String keyword;
    public AppItem selected;

    @Override
    public void loadData() {
        super.loadData();
        // Only the first load queries PackageManager. Later loads reuse the cache, so an app
        // installed meanwhile appears only in a new presenter.
        if (apps.isEmpty()) {
            PackageManager pm = activity.getPackageManager();
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                // System apps and this app itself are left out.
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.packageName.equals(activity.getPackageName())) {
                    continue;
                }
                AppItem item = new AppItem();
                item.packageName = info.packageName;
                item.appName = String.valueOf(pm.getApplicationLabel(info));
                item.icon = pm.getApplicationIcon(info);
                apps.add(item);
            }
        }
        search(keyword);
    }

    /** Shows the apps whose name or package contains the keyword (all for an empty one). */
    public void search(String keyword) {
        this.keyword = keyword;
        List<AppItem> found = new ArrayList<>();
        for (AppItem item : apps) {
            // The name match ignores case but the package match does not: keyword "Map" finds an
            // app named "maps" but not a package ending in "maps".
            if (TextUtils.isEmpty(keyword) || item.appName.toLowerCase().contains(keyword.toLowerCase())
                    || item.packageName.contains(keyword)) {
                found.add(item);
            }
        }
        // The result is always a single page, so the page counter is reset and the matches are
        // reported as the first page.
        page = 1;
        ui.onDataLoaded(found, true);
    }

    public void onSelect(AppItem item) {
        selected = item;
        ui.adapter.notifyDataSetChanged();
    }

    public boolean isSelected(String packageName) {
        return selected != null && TextUtils.equals(selected.packageName, packageName);
    }

    public AppItem getSelected() {
        return selected;
    }
}
