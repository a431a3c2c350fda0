/*
 * A single value, HOME, for which the factory builds a HomeFragment.
 */
package page;

/**
 * The pages {@link PageFragmentFactory} makes.
 */
public enum PageType {
    HOME
}
