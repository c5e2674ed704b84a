/*
 * Holds one fixed integer id, named as the system default channel.
 */
package com.heytap.res;

public final class ResourceIds {
  public static final class ChannelIds {
    public static final int system_default_channel = 2131824544;
  }
}
