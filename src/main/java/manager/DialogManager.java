/*
 * Keeps a process-wide list of shown dialogs. show records a dialog and shows it. find first drops
 * every dialog that is no longer showing, then matches by class and by context. showByType reuses
 * a match or builds a new dialog, and dismiss closes all matches.
 */
package manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows dialogs and keeps them by the context they belong to, so a page can find, reuse or close
 * the one of a type it has open.
 */
public class DialogManager {
    public static final DialogManager instance = new DialogManager();
    public final List<Dialog> dialogs = new ArrayList<>();

    public static DialogManager getInstance() {
        return instance;
    }

    public void show(Context context, Dialog dialog) {
        // A finishing Activity gets neither tracking nor a show.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /** Shows the open dialog of that type, or a new one made with the context. */
    public Dialog showByType(Context context, Class<? extends Dialog> type) {
        Dialog dialog = find(context, type);
        if (dialog == null) {
            try {
                // The type needs a public constructor that takes only a Context. Any failure to
                // create it becomes an IllegalArgumentException.
                dialog = type.getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create " + type, e);
            }
        }
        show(context, dialog);
        return dialog;
    }

    /** The open dialog of that type shown for the context, or null. */
    public Dialog find(Context context, Class<? extends Dialog> type) {
        // Pruning here keeps the list to dialogs still on screen, so a dismissed dialog is never
        // returned or reused.
        dialogs.removeIf(d -> !d.isShowing());
        for (Dialog dialog : dialogs) {
            // isInstance also matches subclasses of the type.
            if (type.isInstance(dialog) && dialog.getContext() != null && sameContext(dialog.getContext(), context)) {
                return dialog;
            }
        }
        return null;
    }

    public void dismiss(Context context, Class<? extends Dialog> type) {
        Dialog dialog;
        // The loop runs until no match is left, so every open dialog of the type for that context
        // closes.
        while ((dialog = find(context, type)) != null) {
            dialog.dismiss();
            dialogs.remove(dialog);
        }
    }

    public static boolean sameContext(Context dialogContext, Context context) {
        // Only the dialog's context is unwrapped. The loop follows getBaseContext until it reaches
        // the same object as the target or a non-wrapper, and the self-base check stops a wrapper
        // that returns itself. Example: a theme wrapper around activity A unwraps to A and so
        // matches A.
        while (dialogContext instanceof ContextWrapper && dialogContext != context) {
            Context base = ((ContextWrapper) dialogContext).getBaseContext();
            if (base == dialogContext) {
                break;
            }
            dialogContext = base;
        }
        return dialogContext == context;
    }
}
