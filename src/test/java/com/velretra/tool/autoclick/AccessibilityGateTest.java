/*
 * Clears the service flag and the worker pool, hosts HomeScriptFragment and clicks the clicker
 * card. It checks that AccessiblePermissionDialog appears while no WorkerPool is created, and that
 * confirming the dialog starts the system accessibility settings screen, read from the
 * application's shadow.
 */
package com.velretra.tool.autoclick;

import static com.velretra.tool.autoclick.ClickerTestSupport.click;
import static com.velretra.tool.autoclick.ClickerTestSupport.hostPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.velretra.base.activity.BaseActivity;
import com.velretra.tool.fragment.HomeScriptFragment;
import com.velretra.tool.service.WorkerService;
import com.xbclick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.worker.WorkerPool;
import dialog.AccessiblePermissionDialog;

/** Without the accessibility service the clicker card asks for it instead of opening the panel. */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityGateTest {
    @Test
    public void clickerCardAsksToEnableTheServiceAndGrantOpensItsSettings() {
        // Both are static, so they are set explicitly to the not-running state the gate looks for.
        WorkerService.running = false;
        WorkerPool.instance = null;
        BaseActivity home = hostPage(BaseActivity.class, HomeScriptFragment.class);
        click(home.findViewById(R.id.fragment_home_script_click_layout));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AccessiblePermissionDialog);
        // Still null, because the panel was not opened.
        assertNull(WorkerPool.instance);
        click(dialog.findViewById(R.id.dlg_sure));
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
