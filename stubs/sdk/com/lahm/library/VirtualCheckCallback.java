// Stand-in for EasyProtector (com.lahm.library): told which package looks like a virtual/clone host.
package com.lahm.library;

public interface VirtualCheckCallback {

    void findSuspect(String pkgName);
}
