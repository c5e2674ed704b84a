package com.privilin.sdk.locate;

/**
 * One per device address in RegionMonitor. seen only holds for the call that is in progress.
 */
final class MonitorState
{
	//
	// Summary:
	//     State variable, one of the RegionMonitor states, 0 (none) by default.
	public int state = 0;
	//
	// Summary:
	//     Denote whether this monitor state is updated/seen in current scan
	public boolean seen = false;
	//
	// Summary:
	//     Last region matched.
	public BeaconRegion lastRegion;

	MonitorState()
    { }
}
