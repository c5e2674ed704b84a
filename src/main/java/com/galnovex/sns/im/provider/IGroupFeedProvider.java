/*
 * Host hook that starts the group feed screen or supplies its fragment class.
 */
package com.galnovex.sns.im.provider;

import android.app.Activity;

public interface IGroupFeedProvider {
	void startGroupFeed(Activity mActivity, int x, int y);

	public Class getGroupFeedFragment();
}
