/*
 * Application class that adds nothing to ESNBaseApplication.
 */
package com.selrivo.youpu;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

public class YouPuApplication extends ESNBaseApplication {
}
