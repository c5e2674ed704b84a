package com.privilin.sdk;

/**
 * The SDK-wide state BeaconScanner keeps a slot for; the app sets and reads nothing of it.
 */
public final class SdkManager {
}
