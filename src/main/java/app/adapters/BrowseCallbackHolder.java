/*
 * An empty public class with no fields or methods.
 */
package app.adapters;

public class BrowseCallbackHolder {
}
