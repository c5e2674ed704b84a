/*
 * Declares no members and only inherits those of d under this name.
 */
package com.selrivo.youpu.video;

import b.a.a.d;

public interface PlayerCallback extends d {
}
