/*
 * Stand-in for the Android support library's FragmentActivity (com.android.support:support-fragment),
 * which Glide 3.7.0 names in its Glide.with overloads and checks with instanceof. The app uses androidx,
 * so no activity is ever one of these: Glide takes its Activity and Context paths.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
