/*
 * Turns successive scan results into region enter and exit events. Each collectStateChanges call
 * matches single-ID beacons and multi-ID beacons against every registered region and advances a
 * MonitorState kept per device address. It then ages the states of devices not matched in that
 * call. Events come back as STATE_ENTER or STATE_IN codes in the returned list, and each code is
 * paired with a region appended in the same order to lstMatchedRegions, so the two lists must be
 * read together. States persist across calls and are never removed, so call order follows scan
 * order.
 */
package com.privilin.sdk.locate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class RegionMonitor
{
	private static int STATE_NONE = 0; // 无状态
	public static int STATE_IN = 1; // 离开触发

	public static int STATE_ENTER = 2; // 进入触发
	private static int STATE_OUT = 11; // 持续在外
	private static int STATE_STAY = 22; // 进入并持续保持在内
	/**
	 * Readings weaker than -90 never match a region, so a device fading below it is treated as
	 * unseen.
	 */
	private static int rssiFloor = -90; // rssi过滤

	private ArrayList regions = new ArrayList(); //监听范围
	/**
	 * Maps a device address to its MonitorState. multiAddresses records addresses first met as
	 * multi-ID devices, which changes how an unseen ENTER state is aged.
	 */
	private Map monitorStates = new HashMap();
	private HashSet multiAddresses = new HashSet();

	public RegionMonitor()
	{

	}



	/**
	 * Each sentinel default in the region acts as a wildcard, and any other value must equal the
	 * beacon's. For example, a region with the default address, UUID U1, major 3 and minor -1
	 * matches a U1 beacon with major 3 and any minor at RSSI -80, but not at -91. A null region
	 * matches nothing.
	 */
	private static boolean matchesRegion(PriviLin beacon, BeaconRegion region)
	{
		if (beacon.getDeviceAddress().equals("19:18:FC:00:18:6C")){
		}

		return ((region != null) &&
				(region.getDeviceAddress().equals("FALSE_DEVICE_ADDRESS")
						|| (!region.getDeviceAddress().equals("FALSE_DEVICE_ADDRESS") && region.getDeviceAddress().equals(
						beacon.getDeviceAddress())))
				&& (region.getProximityUuid().equals("FALSE_PROXIMITY_UUID")
						|| (!region.getProximityUuid().equals("FALSE_PROXIMITY_UUID") && region.getProximityUuid().equals(
						beacon.getProximityUUID())))//如果region的addr和uuid为空，监听所有beacon
				&&
				((region.getMajor() == -1) || (region.getMajor() != -1 && region.getMajor() == beacon
						.getMajor()))
				&&
				((region.getMinor() == -1) || (region.getMinor() != -1 && region.getMinor() ==beacon
						.getMinor())) && beacon.getRssi() >= rssiFloor);
	}


	/**
	 * A multi-ID device matches when any one of its contained beacons matches the region.
	 */
	private boolean matchesAnyBeacon(PriviLinMultiIDs multiIDs, BeaconRegion region)
	{
		if (region != null)
		{
			for (int j = 0; j < multiIDs.getBeaconList().size(); j++)
			{
				if (matchesRegion((PriviLin) multiIDs.getBeaconList().get(j), region))
				{
					return true;
				}
			}
		}

		return false;
	}

	public final List collectStateChanges(List beacons,List multiBeacons,List lstMatchedRegions)
	{
		List res = new ArrayList();

		// An exception ends the pass early, and whatever events were gathered so far are returned.
		try
		{
			// Regions form the outer loop, so a beacon matching two regions advances its state
			// twice in one call.
			for (int i = 0; i < regions.size(); i++)
			{
				for (int j = 0; j < beacons.size(); j++)
				{
					if (matchesRegion((PriviLin) beacons.get(j),(BeaconRegion) regions.get(i)))
					{
						if (monitorStates.containsKey(((PriviLin) beacons.get(j)).getDeviceAddress()))
						{
							System.out.println("MonitorLog:single id:"+((PriviLin) beacons.get(j)).getDeviceAddress());
							System.out.println("MonitorLog:containsKey");
							MonitorState ms = new MonitorState();
							ms = (MonitorState) monitorStates.get(((PriviLin) beacons.get(j)).getDeviceAddress());
							ms.seen = true;
							System.out.println("MonitorLog:lastState:"+String.valueOf(ms.state));

							// A copy of the matched region is kept so the exit pass can report
							// which region was left.
							ms.lastRegion = new BeaconRegion((BeaconRegion)regions.get(i));

							if (ms.state == STATE_NONE)
							{
								ms.state = STATE_ENTER;
								monitorStates.put(((PriviLin) beacons.get(j)).getDeviceAddress(), ms);
								res.add(STATE_ENTER);
								lstMatchedRegions.add((BeaconRegion)regions.get(i));
							}
							else if (ms.state == STATE_ENTER)
							{
								ms.state = STATE_STAY;
								monitorStates.put(((PriviLin) beacons.get(j)).getDeviceAddress(), ms);
							}
							else if (ms.state == STATE_IN)
							{
								// Seeing a device again after an exit or while out resets it to
								// NONE, so a re-entry event needs one more matching call.
								ms.state = STATE_NONE;
								monitorStates.put(((PriviLin) beacons.get(j)).getDeviceAddress(), ms);
							}
							else if (ms.state == STATE_OUT)
							{
								ms.state = STATE_NONE;
								monitorStates.put(((PriviLin) beacons.get(j)).getDeviceAddress(), ms);
							}
							else if(ms.state == STATE_STAY){
								ms.state = STATE_STAY;
								monitorStates.put(((PriviLin) beacons.get(j)).getDeviceAddress(), ms);
							}
							System.out.println("MonitorLog:nowState:"+String.valueOf(ms.state));
						}
						else
						{
							System.out.println("MonitorLog:single not containsKey");
							System.out.println("MonitorLog:device:"+((PriviLin) beacons.get(j)).getDeviceAddress()+","+((PriviLin) beacons.get(j)).getProximityUUID()+","+String.valueOf(((PriviLin) beacons.get(j)).getMajor())+","+String.valueOf(((PriviLin) beacons.get(j)).getMinor()));
							System.out.println("MonitorLog:region:"+((BeaconRegion)regions.get(i)).getDeviceAddress()+","+((BeaconRegion)regions.get(i)).getProximityUuid()+","+String.valueOf(((BeaconRegion)regions.get(i)).getMajor())+","+String.valueOf(((BeaconRegion)regions.get(i)).getMinor()));
							// The first sighting only records the device in STATE_NONE, with no
							// event or last region. ENTER and its event follow on the next call
							// that still matches, then STAY on the call after that.
							MonitorState ms = new MonitorState();
							ms.seen = true;

							monitorStates.put(((PriviLin) beacons.get(j)).getDeviceAddress(), ms);
							System.out.println("MonitorLog:nowState:"+String.valueOf(ms.state));
						}
					}
				}

				for (int j = 0; j < multiBeacons.size(); j++)
				{
					if (matchesAnyBeacon((PriviLinMultiIDs)multiBeacons.get(j), (BeaconRegion)regions.get(i)))
					{
						if (monitorStates.containsKey(((PriviLinMultiIDs)multiBeacons.get(j)).getDeviceAddress()))
						{
							System.out.println("MonitorLog:multi id:"+((PriviLinMultiIDs)multiBeacons.get(j)).getDeviceAddress());
							System.out.println("MonitorLog:containsKey");
							MonitorState ms = new MonitorState();
							ms = (MonitorState) monitorStates.get(((PriviLinMultiIDs)multiBeacons.get(j)).getDeviceAddress());
							ms.seen = true;
							System.out.println("MonitorLog:lastState:"+String.valueOf(ms.state));

							ms.lastRegion = new BeaconRegion((BeaconRegion)regions.get(i));

							// Multi-ID devices trail by one step: NONE to ENTER is silent and the
							// entry event is reported on the ENTER to STAY step, so the third
							// consecutive matching call announces entry.
							if (ms.state == STATE_NONE)
							{
								ms.state = STATE_ENTER;
								monitorStates.put(((PriviLinMultiIDs)multiBeacons.get(j)).getDeviceAddress(), ms);
							}
							else if (ms.state == STATE_ENTER)
							{
								ms.state = STATE_STAY;
								monitorStates.put(((PriviLinMultiIDs)multiBeacons.get(j)).getDeviceAddress(), ms);
								res.add(STATE_ENTER);
								lstMatchedRegions.add((BeaconRegion)regions.get(i));
							}
							else if (ms.state == STATE_IN)
							{
								ms.state = STATE_NONE;
								monitorStates.put(((PriviLinMultiIDs)multiBeacons.get(j)).getDeviceAddress(), ms);
							}
							else if (ms.state == STATE_OUT)
							{
								ms.state = STATE_NONE;
								monitorStates.put(((PriviLinMultiIDs)multiBeacons.get(j)).getDeviceAddress(), ms);
							}
							else if(ms.state == STATE_STAY){
								ms.state = STATE_STAY;
								monitorStates.put(((PriviLinMultiIDs)multiBeacons.get(j)).getDeviceAddress(), ms);
							}
							System.out.println("MonitorLog:nowState:"+String.valueOf(ms.state));

						}
						else
						{
							System.out.println("MonitorLog:multi not containsKey");
							System.out.println("MonitorLog:device:"+((PriviLinMultiIDs)multiBeacons.get(j)).getDeviceAddress());
							System.out.println("MonitorLog:region:"+((BeaconRegion)regions.get(i)).getDeviceAddress()+","+((BeaconRegion)regions.get(i)).getProximityUuid()+","+String.valueOf(((BeaconRegion)regions.get(i)).getMajor())+","+String.valueOf(((BeaconRegion)regions.get(i)).getMinor()));
							MonitorState ms = new MonitorState();
							ms.seen = true;

							multiAddresses.add(((PriviLinMultiIDs)multiBeacons.get(j)).getDeviceAddress());
							monitorStates.put(((PriviLinMultiIDs)multiBeacons.get(j)).getDeviceAddress(), ms);
							System.out.println("MonitorLog:nowState:"+String.valueOf(ms.state));
						}
					}
				}
			}



			Iterator iter = monitorStates.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				MonitorState ms = new MonitorState();
				ms = (MonitorState)entry.getValue();
				if (!ms.seen)
				{

					System.out.println("MonitorLog:not scan:"+(String)entry.getKey());
					System.out.println("MonitorLog:lastState:"+String.valueOf(ms.state));

					// A device whose entry was reported that is missing for one call becomes
					// STATE_IN, the exit event. If it keeps missing, it becomes OUT with no
					// further event. Entries are never removed.
					if (ms.state == STATE_STAY || (ms.state == STATE_ENTER && !multiAddresses.contains(entry.getKey())))
						ms.state = STATE_IN;

					else if (ms.state == STATE_ENTER)
						ms.state = STATE_NONE;

					else if (ms.state == STATE_OUT||ms.state == STATE_IN)
						ms.state = STATE_OUT;


					System.out.println("MonitorLog:nowState:"+String.valueOf(ms.state));
					// The exit event is reported once for each registered region equal to the
					// stored copy, which relies on BeaconRegion.equals comparing values. An unseen
					// multi-ID device still in ENTER falls back to NONE silently, because its
					// entry was never reported.
					if(ms.state == STATE_IN){
						for (int x = 0; x < regions.size(); x++)
						{
							if(((BeaconRegion)regions.get(x)).equals(ms.lastRegion)){
								System.out.println("MonitorLog:add region:" + ms.lastRegion.getName());
								res.add(STATE_IN);
								lstMatchedRegions.add((BeaconRegion)regions.get(x));
							}
						}
					}
				}
				// Clearing seen on every entry, matched or not, makes the next call start with all
				// devices unseen.
				ms.seen = false;
			}
		}
		catch(Exception ex)
		{

		}
		return res;
	}
}
