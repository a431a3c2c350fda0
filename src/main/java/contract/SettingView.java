package contract;

import com.velretra.tool.autoclick.bean.TargetConfigBean;

public interface SettingView {
    /** Fills the inputs from the presenter's saved config. */
    void loadConfig();

    /** Fills the inputs from a config the presenter has just saved (after a reset). */
    void onConfigReceived(TargetConfigBean config);
}
