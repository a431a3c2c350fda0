/*
 * isSelected checks a row by the same id and type pair that onSelected reports.
 */
package callback;

/**
 * Choice of a next-step row: the chosen action's id and the ConditionType name it stands for.
 */
public interface InputCallback {
    void onSelected(String id, String type);

    boolean isSelected(String id, String type);
}
