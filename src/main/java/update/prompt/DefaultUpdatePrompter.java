/*
 * Shows an update prompt in a form that suits the host's context, after applying the forced-update
 * rule to the prompt settings. Each path receives the update entity, the prompt settings and a new
 * HostPromptListener that wraps the host.
 */
package update.prompt;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.widget.UpdateDialogActivity;
import com.xuexiang.xupdate.widget.UpdateDialogFragment;

import updatedialog.PromptDialog;
import updatelog.UpdateLogger;
import updater.PromptListener;
import updater.UpdateHost;
import updater.UpdatePrompter;

public class DefaultUpdatePrompter implements UpdatePrompter {

  @Override
  public void showPrompt(@NonNull UpdateEntity updateEntity, @NonNull UpdateHost updateHost,
      @NonNull PromptEntity promptEntity) {
    Context context = updateHost.getContext();
    // Without a context no prompt is shown; the failure is logged and the call returns.
    if (context == null) {
      UpdateLogger.error("showPrompt failed, context is null!");
      return;
    }
    // Runs before any prompt is created, so the settings passed on already carry
    // ignoreDownloadError for a forced update.
    ignoreDownloadErrorIfForced(updateEntity, promptEntity);
    UpdateLogger.debug("[DefaultUpdatePrompter] showPrompt, " + promptEntity);
    // FragmentActivity is tested before Activity because it is a subclass of Activity. A plain
    // Activity gets a PromptDialog, and any other context is passed to UpdateDialogActivity.J.
    if (context instanceof FragmentActivity) {
      FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
      UpdateDialogFragment.z0(fragmentManager, updateEntity, createListener(updateHost),
          promptEntity);
    } else if (context instanceof Activity) {
      PromptDialog.create(context, updateEntity, createListener(updateHost), promptEntity).show();
    } else {
      UpdateDialogActivity.J(context, updateEntity, createListener(updateHost),
          promptEntity);
    }
  }

  public void ignoreDownloadErrorIfForced(@NonNull UpdateEntity updateEntity,
      @NonNull PromptEntity promptEntity) {
    // Only forced updates change the setting; otherwise it is left as given.
    if (updateEntity.isForce()) {
      promptEntity.setIgnoreDownloadError(true);
    }
  }

  public PromptListener createListener(@NonNull UpdateHost updateHost) {
    return new HostPromptListener(updateHost);
  }

}
