/*
 * Declares an empty package-private abstract type that QZone implements anonymously.
 */
package com.uzmap.pkg.uzmodules.youzone;

import com.galnovex.chaoke.base.esn.attachment.AbsWebBrowserFromAPICloud;

abstract class WebBrowser extends AbsWebBrowserFromAPICloud {
}
