package com.galnovex.uap.sns.protocol.util;

import java.util.UUID;

/**
 * Makes packet ids: a random UUID without dashes.
 */
public class IDMaker {

    public static String makeId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
