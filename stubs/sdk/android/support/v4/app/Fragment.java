/*
 * Stand-in for the Android support library's Fragment (com.android.support:support-fragment), which
 * Glide 3.7.0 names in a Glide.with overload. The app uses androidx fragments, so none is ever passed.
 */
package android.support.v4.app;

public class Fragment {
}
