package com.ixtavik.imp;

/**
 * States of CastSenderManager's state machine: waiting for Wi-Fi, Wi-Fi up, looking for a
 * renderer.
 */
public enum EnvState {
    WAIT_WIFI_CONN,
    WIFI_CONN_READY,
    FINDING_RENDER
}
