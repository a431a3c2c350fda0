/*
 * A single hook for ads that react when their screen resumes.
 */
package app.ad;

/**
 * An ad told when its screen comes back to the front.
 */
public interface AdResumable {
    void onResume();
}
