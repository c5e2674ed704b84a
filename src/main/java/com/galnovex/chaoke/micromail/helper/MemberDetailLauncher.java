package com.galnovex.chaoke.micromail.helper;

/**
 * The mail module's launcher of outside screens, as imported from this package; see
 * com.galnovex.chaoke.micromail.launcher.MemberDetailLauncher.
 */
public class MemberDetailLauncher extends com.galnovex.chaoke.micromail.launcher.MemberDetailLauncher {
}
