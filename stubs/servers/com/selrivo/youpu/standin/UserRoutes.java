/*
 * Stand-in for the app's backend: the user / space routes the app calls after login
 * (user/simpleinfoFor50, user/fullinfoFor50, user/getUserInfoInQz, qz/getQzListSlip30, qz/getQzList, user/sortqz, user/protocol),
 * the member card of UserInfoApiManager / UserInfoManager (user/getHisMemberInfo307, user/getMyMemeberInfoNew),
 * and the phone's contacts cache of ContactsLocalManager (user/maxThresholdCount, user/allMemberInfosFor50Cache).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes that need a signed-in user read the token from access_token (param) or accessToken
 * (header); a missing or unknown token answers HTTP 401. The profile routes that the app sends
 * without a token (a cacheable HttpParam) answer for the user who signed in last (MeRoutes).
 */
final class UserRoutes {
    private UserRoutes() {
    }

    static void register(StandInServer server, Store store) {
        server.route("*", "/rest/user/simpleinfoFor50", request -> MeRoutes.withDeviceUser(store, request, user -> StandInServer.Reply.ok(userInfo(store, user, false))));
        server.route("*", "/rest/user/fullinfoFor50", request -> MeRoutes.withDeviceUser(store, request, user -> StandInServer.Reply.ok(userInfo(store, user, true))));
        server.route("*", "/rest/user/getUserInfoInQz", request -> withUser(store, request, user -> {
            String id = request.param("id");
            JsonObject member = id == null || !id.matches("\\d+") ? null : store.userById(Integer.parseInt(id));
            return StandInServer.Reply.ok(userInfo(store, member == null ? user : member, true));
        }));
        server.route("*", "/rest/user/getHisMemberInfo307", request -> withUser(store, request, user -> {
            String id = request.param("member_id");
            JsonObject member = id == null || !id.matches("\\d+") ? null : store.userById(Integer.parseInt(id));
            return member == null ? StandInServer.Reply.json(StandInServer.Reply.error("404", "no such member"))
                    : StandInServer.Reply.ok(memberCard(member));
        }));
        server.route("*", "/rest/user/getMyMemeberInfoNew", request -> withUser(store, request, user -> StandInServer.Reply.ok(memberCard(user))));
        StandInServer.Handler qzList = request -> withUser(store, request, user -> {
            // the company, then the teams the user founded (RegRoutes), in the order the user sorted them
            List<JsonObject> spaces = LoginRoutes.spaces(store, user);
            List<String> order = qzOrder.getOrDefault(user.get("id").getAsInt(), List.of());
            spaces.sort(java.util.Comparator.comparingInt(space -> {
                int at = order.indexOf(space.get("id").getAsString());
                return at < 0 ? Integer.MAX_VALUE : at;
            }));
            List<Object> list = new ArrayList<>();
            for (JsonObject space : spaces) {
                boolean company = space == store.company;
                Map<String, Object> qz = new LinkedHashMap<>();
                qz.put("qz_id", space.get("id").getAsInt());
                qz.put("qz_name", space.get("name").getAsString());
                qz.put("tenantId", company ? store.company.get("tenantId").getAsString() : "t" + space.get("id").getAsString());
                qz.put("is_default", company ? 1 : 0);
                // as the space list's Quanzi reads them
                qz.put("qzId", space.get("id").getAsInt());
                qz.put("qzName", space.get("name").getAsString());
                qz.put("shortName", space.get("name").getAsString());
                qz.put("default", company);
                qz.put("mainQz", company);
                qz.put("admin", company ? user.get("admin").getAsBoolean() : true);
                list.add(qz);
            }
            return StandInServer.Reply.ok(list);
        });
        // the order of the user's spaces (user.qzorder): every id once, each one of the user's spaces
        server.route("*", "/rest/user/sortqz", request -> withUser(store, request, user -> {
            List<String> ids = new ArrayList<>();
            for (String id : String.valueOf(request.param("qz_ids")).split(",")) {
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
            List<String> own = new ArrayList<>();
            LoginRoutes.spaces(store, user).forEach(space -> own.add(space.get("id").getAsString()));
            if (ids.size() != own.size() || !ids.containsAll(own)) {
                return StandInServer.Reply.json(StandInServer.Reply.error("10021", "圈子列表不一致"));
            }
            qzOrder.put(user.get("id").getAsInt(), ids);
            return StandInServer.Reply.ok(null);
        }));
        server.route("*", "/rest/qz/getQzListSlip30", qzList);
        server.route("*", "/rest/qz/getQzList", qzList);
        // the phone's contacts cache (ContactsLocalManager): the server's time, and whether the company is small
        // enough to keep its members on the phone (search 1); then the members after start_id by id, their startId
        server.route("*", "/rest/user/maxThresholdCount", request -> withUser(store, request, user -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("time", String.valueOf(System.currentTimeMillis()));
            data.put("search", store.users.size() <= LOCAL_CONTACTS_MAX ? 1 : 0);
            return StandInServer.Reply.ok(data);
        }));
        server.route("*", "/rest/user/allMemberInfosFor50Cache", request -> withUser(store, request, user -> {
            String from = request.param("start_id");
            List<Object> members = new ArrayList<>();
            for (JsonObject member : store.users) {
                int id = member.get("id").getAsInt();
                if ((from == null || !from.matches("\\d+") || id > Integer.parseInt(from)) && members.size() < 50) {
                    members.add(cachedMember(store, member));
                }
            }
            return StandInServer.Reply.ok(members);
        }));
        server.route("*", "/rest/user/protocol", request -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("agreed", true);
            data.put("content", "");
            return StandInServer.Reply.ok(data);
        });
    }

    /** The order each user sorted the spaces in (space ids). */
    static final Map<Integer, List<String>> qzOrder = new java.util.concurrent.ConcurrentHashMap<>();

    interface UserHandler {
        StandInServer.Reply handle(JsonObject user) throws Exception;
    }

    static StandInServer.Reply withUser(Store store, StandInServer.Request request, UserHandler handler) throws Exception {
        JsonObject user = store.userForToken(request.token());
        if (user == null) {
            return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "invalid access_token"));
        }
        return handler.handle(user);
    }

    /** The most members a company keeps in the phone's contacts cache. */
    static final int LOCAL_CONTACTS_MAX = 5000;

    /** A member as the phone's contacts cache keeps it (ContactsMember), in the company, searchable (enable 1). */
    static Map<String, Object> cachedMember(Store store, JsonObject member) {
        JsonObject dept = store.department(member.get("deptId").getAsInt());
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("memberId", member.get("id").getAsString());
        row.put("startId", member.get("id").getAsInt());
        row.put("name", member.get("name").getAsString());
        row.put("mobile", member.get("mobile").getAsString());
        row.put("email", member.get("email").getAsString());
        row.put("avatar", "");
        row.put("qzID", store.company.get("id").getAsInt());
        row.put("orgName", store.company.get("name").getAsString());
        row.put("deptId", member.get("deptId").getAsString());
        row.put("deptName", dept == null ? "" : dept.get("name").getAsString());
        row.put("admin", member.get("admin").getAsBoolean());
        row.put("enable", "1");
        return row;
    }

    /** The fields of the app's User; the seed's users have the job number E + their id. */
    static Map<String, Object> memberCard(JsonObject user) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("memberId", user.get("id").getAsInt());
        card.put("name", user.get("name").getAsString());
        card.put("mobile", user.get("mobile").getAsString());
        card.put("avatar", "");
        card.put("phone", "");
        card.put("jobNumber", "E" + user.get("id").getAsInt());
        return card;
    }

    static Map<String, Object> userInfo(Store store, JsonObject user, boolean full) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("member_id", user.get("id").getAsInt());
        info.put("name", user.get("name").getAsString());
        info.put("mobile", user.get("mobile").getAsString());
        info.put("email", user.get("email").getAsString());
        info.put("phoneBind", user.has("phoneBind") && user.get("phoneBind").getAsBoolean()); // verified by a code (ShellRoutes)
        info.put("emailBind", user.has("emailBind") && user.get("emailBind").getAsBoolean()); // verified by its mail's link (MeRoutes)
        info.put("avatar", "");
        JsonObject team = RegRoutes.founded(user); // a user registered in the run is in the team he created
        info.put("qz_id", (team == null ? store.company : team).get("id").getAsInt());
        info.put("qz_name", (team == null ? store.company : team).get("name").getAsString());
        if (full) {
            int deptId = user.has("deptId") ? user.get("deptId").getAsInt() : 0; // none for one registered in the run
            JsonObject dept = store.department(deptId);
            info.put("dept_id", deptId);
            info.put("dept_name", dept == null ? "" : dept.get("name").getAsString());
            info.put("admin", user.get("admin").getAsBoolean());
        }
        MeRoutes.profile(store, user, info, full);
        return info;
    }
}
