package com.galnovex.uap.sns.protocol.parser;

/**
 * How a packet body is compressed.
 */
public enum CompressStrategy {
    none, zip, gzip
}
