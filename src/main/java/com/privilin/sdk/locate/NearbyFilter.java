/*
 * Decides which cached beacons count as nearby from their recent RSSI history. filterNearby first
 * keeps devices with a fresh, strong enough reading and then classifies each survivor by its RSSI
 * trend. It keeps the leading run of the sorted result whose neighbours differ by at most 5 dB and
 * weights those beacons relative to the last one kept. The result is a sorted list of PriviLin
 * copies, empty while the threshold is DEFAULT.
 */
package com.privilin.sdk.locate;

import com.privilin.sdk.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class NearbyFilter
{
	private int defaultRssi = -59;

	private PriviLinNearbyThreshold threshold = PriviLinNearbyThreshold.DEFAULT;

	private int rssiThreshold = defaultRssi;

	public NearbyFilter()
    { }



	/**
	 * cachedDevices maps a device address to a LinkedList of PriviLin readings, examined from
	 * index 0 onward.
	 */
	public final List filterNearby(Map cachedDevices)
	{
		List nearbIDs = new ArrayList(); // to return
		if (this.threshold == PriviLinNearbyThreshold.DEFAULT)
		{
			return nearbIDs;
		}

		Map potentialGroups = new HashMap();


		Iterator iterDevicesMap = cachedDevices.entrySet().iterator();

		long currentTimeStampMilli = TimeUtil.currentTimeMillis();
		while (iterDevicesMap.hasNext())
		{

			Map.Entry entryDevicesMap = (Map.Entry)iterDevicesMap.next();
			LinkedList currentQueue = (LinkedList)entryDevicesMap.getValue();

			LinkedList queueToAdd = new LinkedList();
			String devAddr = (String)entryDevicesMap.getKey();
			boolean anyClose = false;
			if(devAddr.equals("19:18:FC:00:7D:63")){

			}
			// Takes at most the first four readings and stops at the first one that is 7000 ms old
			// or more. With the default threshold of -59, a device survives only if one of these
			// readings exceeds -62.
			for (int i = 0; i < currentQueue.size() && i < 4; i++)
			{

				if (currentTimeStampMilli - ((PriviLin) currentQueue.get(i)).getTimestampMillisecond() < 7000)
				{
					queueToAdd.addLast((PriviLin)currentQueue.get(i));
					if (anyClose == false && ((PriviLin)currentQueue.get(i)).getRssi() > this.rssiThreshold - 3)
					{
						anyClose = true;
					}

				}
				else
				{
					break;
				}
			}

			if (queueToAdd.size() > 0 && anyClose)
			{
				potentialGroups.put(((PriviLin) queueToAdd.get(0)).getDeviceAddress(), queueToAdd);
			}
			if(devAddr.equals("19:18:FC:00:7D:63")){

			}

		}

		ArrayList primaryGroup = new ArrayList();
		Iterator iterGroupMap = potentialGroups.entrySet().iterator();

		while (iterGroupMap.hasNext())
		{
			Map.Entry entryGroupMap = (Map.Entry)iterGroupMap.next();
			LinkedList currentQueue = (LinkedList)entryGroupMap.getValue();
			NearbyBeacon wrapped = new NearbyBeacon(this, (PriviLin) currentQueue.get(0));
			boolean shouldAdd = true;
			int decreasingSteps = 0;
			boolean headIsClose = false;
			int howManyClose = 0;


			for (int k = 0; k < currentQueue.size(); k++)
			{
				if (k == 0 && ((PriviLin)currentQueue.get(k)).getRssi() > this.rssiThreshold + 1)
				{
					headIsClose = true;
				}

				if (((PriviLin)currentQueue.get(k)).getRssi() > this.rssiThreshold - 3)
				{
					howManyClose += 1;
				}

				// counts the steps while the rssi does not rise
				if (k != 0 && shouldAdd)
				{
					if (((PriviLin)currentQueue.get(k - 1)).getRssi() - ((PriviLin)currentQueue.get(k)).getRssi() >= 0)
					{
						decreasingSteps += 1;
					}
					else
					{
						shouldAdd = false;
					}
				}
			}

			// Type 1 needs three or more readings whose RSSI never rises along the queue, e.g.
			// -55, -57, -60 (steps 2 and 3). Type 2 otherwise needs a head above threshold + 1 and
			// two readings above threshold - 3. For example, -57, -60, -55 fails type 1 at the
			// last step but qualifies with head -57 > -58 and three close readings.
			if (shouldAdd && decreasingSteps >= 2)
			{

				wrapped.setNearbyType(1);
			}
			else if (headIsClose && howManyClose >= 2)
			{

				wrapped.setNearbyType(2);
			}
			else
				continue;

			primaryGroup.add(wrapped);
		}

		Collections.sort(primaryGroup, new RssiComparator(this));

		// After the loop maxRssi holds the RSSI of the last beacon kept, and stays 0 when nothing
		// qualified.
		int maxRssi = 0;
		ArrayList updatedPrimaryGroup = new ArrayList();
		for (int t = 0; t < primaryGroup.size(); t++)
		{
			if (t == 0 || ((NearbyBeacon)primaryGroup.get(t-1)).getRssi()- ((NearbyBeacon)primaryGroup.get(t)).getRssi() <= 5)
			{
				updatedPrimaryGroup.add((NearbyBeacon)primaryGroup.get(t));
				maxRssi = ((NearbyBeacon)primaryGroup.get(t)).getRssi();



			}
			else
			{
				break;
			}
		}


		if (maxRssi != 0)
		{
			// Weight is RSSI minus maxRssi plus 3 for type 1 or plus 1 for type 2. Starting
			// maxWeight at 0 means only positive weights count, and if none is positive the result
			// is empty.
			int maxWeight = 0;
			for (int p = 0; p < updatedPrimaryGroup.size(); p++)
			{
				if (((NearbyBeacon)updatedPrimaryGroup.get(p)).getNearbyType() == 1)
				{

					((NearbyBeacon)updatedPrimaryGroup.get(p)).setWeight(((NearbyBeacon)updatedPrimaryGroup.get(p)).getRssi() - maxRssi + 3);
				}
				else
				{

					((NearbyBeacon)updatedPrimaryGroup.get(p)).setWeight(((NearbyBeacon)updatedPrimaryGroup.get(p)).getRssi() - maxRssi + 1);
				}

				if (((NearbyBeacon)updatedPrimaryGroup.get(p)).getWeight() > maxWeight)
				{
					maxWeight = ((NearbyBeacon)updatedPrimaryGroup.get(p)).getWeight();
				}
			}

			if (maxWeight != 0)
			{
				for (int p = 0; p < updatedPrimaryGroup.size(); p++)
				{
					float ss = (float) ((NearbyBeacon)updatedPrimaryGroup.get(p)).getWeight() / maxWeight;
					// Rounds to two decimals: weights 4 and 3 against a maximum of 4 give 1.0 and
					// 0.75.
					ss = (float)Math.round(ss * 100) / 100;
					((NearbyBeacon)updatedPrimaryGroup.get(p)).setPushWeight(ss);
					nearbIDs.add(new PriviLin(((NearbyBeacon)updatedPrimaryGroup.get(p)).getBeacon()));

				}
			}
			else
			{
				return nearbIDs;
			}

			Collections.sort(nearbIDs, new BeaconComparator(this));

		}
		else
		{
			return nearbIDs;
		}

		return nearbIDs;
	}
}
