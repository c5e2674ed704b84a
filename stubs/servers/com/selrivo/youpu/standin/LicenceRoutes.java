/*
 * Stand-in for the app's backend as its licence server: app/diworkILicenseValidate, which
 * MFragmentActivity asks (through AppBizAuthenticationManager) before an app licensed per company opens.
 */
package com.selrivo.youpu.standin;

/** No licence can be had here: every app's licence check is refused. */
final class LicenceRoutes {
    private LicenceRoutes() {
    }

    static void register(StandInServer server, Store store) {
        server.route("*", "/rest/app/diworkILicenseValidate", request -> StandInServer.Reply.json(
                StandInServer.Reply.error("10010", "贵公司未购买该应用，请联系管理员")));
    }
}
