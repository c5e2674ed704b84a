/*
 * Stand-in for the app's backend: more of the app shell's routes (qz/getAreaLists, diworkGroup/upgrade) that
 * reg.SelectCompanyInfoActivity and reg.CompanyUpgradeActivity call through RegApi / HttpManager.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * The areas a company names are the backend's list of regions. A team created here (RegRoutes) is upgraded
 * to a company by its founder: it keeps the new name, industry, size and area, and is a team no more.
 */
final class ShellMoreRoutes {
    private ShellMoreRoutes() {
    }

    /** The regions a company can name as its area. */
    static final List<String> AREAS = Arrays.asList("北京", "上海", "天津", "重庆", "广东", "江苏", "浙江", "四川", "湖北", "海外");

    static void register(StandInServer server, Store store) {
        server.route("*", "/rest/qz/getAreaLists", req -> StandInServer.Reply.ok(AREAS));
        server.route("*", "/rest/diworkGroup/upgrade", req -> {
            JsonObject user = RegRoutes.userForToken(store, req.token());
            JsonObject team = RegRoutes.company(store, req.param("diwork_qz_id"));
            String name = req.param("diwork_name");
            if (user == null) {
                return RegRoutes.refuse("10007", "请先登录");
            }
            if (team == null || team == store.company || !team.get("group").getAsBoolean()) {
                return RegRoutes.refuse("10006", "团队不存在");
            }
            if (team.get("founder").getAsJsonObject() != user) {
                return RegRoutes.refuse("10015", "只有管理员可以升级");
            }
            if (name == null || name.trim().isEmpty() || !AREAS.contains(req.param("diwork_area"))) {
                return RegRoutes.refuse("10016", "企业信息不完整");
            }
            synchronized (RegRoutes.registered) {
                team.addProperty("name", name.trim());
                team.addProperty("group", false);
                team.addProperty("industry", req.param("diwork_industry"));
                team.addProperty("size", req.param("diwork_size"));
                team.addProperty("area", req.param("diwork_area"));
            }
            return StandInServer.Reply.ok(null);
        });
    }
}
