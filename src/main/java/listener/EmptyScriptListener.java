/*
 * A single callback with no arguments; the listener removes the now empty script.
 */
package listener;

/**
 * Told when a saved recording is edited down to no actions.
 */
public interface EmptyScriptListener {
    void deleteScript();
}
