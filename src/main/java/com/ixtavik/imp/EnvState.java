package com.ixtavik.imp;

/**
 * States of CastSenderManager's state machine: waiting for Wi-Fi, Wi-Fi up, looking for a
 * renderer, a renderer chosen for the session.
 */
public enum EnvState {
    WAIT_WIFI_CONN,
    WIFI_CONN_READY,
    FINDING_RENDER,
    GET_RENDER
}
