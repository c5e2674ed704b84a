/*
 * Stand-in for the app's backend: the contacts routes, answered from the seeded company,
 * departments, users, groups, labels and public accounts, with follows, subscriptions and invitations kept
 * in memory: the organisation (userQz/myFirstQz, dept/getDeptList3, user/getUserListInQzNew, also a label's members),
 * search (user/crossSpaceSearch), people to befriend (user/getMembersAndFriendsList), special
 * follows (user/getEspecialFollowLists, getAllEspecialFollowLists, batchAddExpecialFollow,
 * setOrCancelExpecialFollow), follow groups (user/getUserFollowGroupNew, addFollowGroup, editFollowGroup,
 * getUserFollowGroupMembers, addFollowGroupMembers), labels (getQzTagsList), public accounts (pub/user/pubspacelist,
 * subscribList, pub_list, subscribe, removeSubscribe; the IM's public-account service upesnpub/rest:
 * an account's details, follow, unfollow, subscription), invitations (SmsInvite/inviteReg,
 * getInitiate), the user's groups (qz/getMyQzsOfShowGroups, group/getGroupListInQz2, searchCrossGroupListFor50; one group's info and
 * members and their changes, group/getGroupInfoInQz2, getGroupMemberList, getGroupUpdateList; a team's members added and removed, group/addGroupMember,
 * delGroupMembers) and common phone numbers (user/getMyQzsOfShowCommonPhone, getCommonUsedPhoneList).
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Common numbers: each department is a group of common numbers; its members' mobiles and emails are the entries.
 * type_id limits the list to one department. The space list needs a signed-in user; the number
 * list is asked for without access_token (the app sets the param's cacheable switch), so it is
 * answered to any caller.
 */
final class ContactsRoutes {
    private ContactsRoutes() {
    }

    static void register(StandInServer server, Store store) {
        List<JsonObject> groups = seedList("groups");
        // the spaces in which the user is in a group (the tabs of My team; asked without access_token, as cacheable)
        server.route("*", "/rest/qz/getMyQzsOfShowGroups", request -> MeRoutes.withDeviceUser(store, request, user -> {
            List<Object> spaces = new ArrayList<>();
            if (!groupsOf(groups, user, store.company.get("id").getAsString(), null).isEmpty()) {
                Map<String, Object> space = new LinkedHashMap<>();
                space.put("qz_id", store.company.get("id").getAsString());
                space.put("short_name", store.company.get("name").getAsString());
                spaces.add(space);
            }
            return StandInServer.Reply.ok(spaces);
        }));
        // the user's groups in the space qz_id (the user's space when none is named, as the cross-space
        // search group/searchCrossGroupListFor50 asks), matching keywords, a page of page_size
        StandInServer.Handler groupList = request -> UserRoutes.withUser(store, request, user -> {
            List<Object> rows = new ArrayList<>();
            String qzId = request.param("qz_id") == null ? store.company.get("id").getAsString() : request.param("qz_id");
            for (JsonObject group : groupsOf(groups, user, qzId, request.param("keywords"))) {
                rows.add(groupRow(store, group));
            }
            int size = request.param("page_size") == null ? rows.size() : Integer.parseInt(request.param("page_size"));
            String page = request.param("page"); // sent as 1.0, 2.0, ...
            int from = page == null ? 0 : Math.max(0, ((int) Double.parseDouble(page) - 1) * size);
            return StandInServer.Reply.ok(new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
        });
        server.route("*", "/rest/group/getGroupListInQz2", groupList);
        server.route("*", "/rest/group/searchCrossGroupListFor50", groupList);
        // one of the user's groups (gid in the space qz_id, the user's space when none is named), as a row of the group list
        server.route("*", "/rest/group/getGroupInfoInQz2", request -> UserRoutes.withUser(store, request, user -> {
            String qzId = request.param("qz_id") == null ? store.company.get("id").getAsString() : request.param("qz_id");
            for (JsonObject group : groupsOf(groups, user, qzId, null)) {
                if (group.get("id").getAsString().equals(request.param("gid"))) {
                    return StandInServer.Reply.ok(groupRow(store, group));
                }
            }
            return StandInServer.Reply.json(StandInServer.Reply.error("1", "没有该群组"));
        }));
        // the members of the user's group gid after key whose name holds keyword (all as members: the seed names no admins), or its changes after
        // max_key: a member's key is the place of its last join or leave in the group's log, and who left is in delList
        StandInServer.Handler groupMembers = request -> UserRoutes.withUser(store, request, user -> {
            JsonObject group = seedItem(groups, request.param("gid"));
            if (group == null || !group.getAsJsonArray("members").contains(user.get("id"))) {
                return StandInServer.Reply.json(StandInServer.Reply.error("1", "没有该群组"));
            }
            List<Object> members = new ArrayList<>();
            List<Object> left = new ArrayList<>();
            List<JsonElement> log = log(group).asList();
            for (int i = id(request.param(request.path.endsWith("UpdateList") ? "max_key" : "key")); i < log.size(); i++) {
                if (log.lastIndexOf(log.get(i)) != i) {
                    continue;
                }
                if (!group.getAsJsonArray("members").contains(log.get(i))) {
                    left.add(log.get(i).getAsInt());
                    continue;
                }
                JsonObject member = store.userById(log.get(i).getAsInt());
                if (request.param("keyword") == null || matches(member, request.param("keyword"), "name")) {
                    Map<String, Object> row = user(store, member);
                    row.put("key", i + 1);
                    members.add(row);
                }
            }
            return StandInServer.Reply.ok(Map.of("adminList", List.of(), "memberList", members, "delList", left));
        });
        server.route("*", "/rest/group/getGroupMemberList", groupMembers);
        server.route("*", "/rest/group/getGroupUpdateList", groupMembers);
        // a member adds colleagues to the team gid of space qz_id (member_ids) or removes some (userIds): its chat
        // group (group_{qz_id}_{gid}) changes on the IM server, which tells the members
        StandInServer.Handler teamMembers = request -> UserRoutes.withUser(store, request, user -> {
            boolean add = request.path.endsWith("addGroupMember");
            List<String> ids = new ArrayList<>();
            for (String id : String.valueOf(request.param(add ? "member_ids" : "userIds")).split(",")) {
                if (!id.matches("\\d+") || store.userById(Integer.parseInt(id)) == null) {
                    return RegRoutes.refuse("1", "没有该用户: " + id);
                }
                ids.add(id);
            }
            String groupId = "group_" + request.param("qz_id") + "_" + request.param("gid");
            if (!StandIns.imServer().teamMembers(groupId, user.get("id").getAsString(), ids, add)) {
                return RegRoutes.refuse("1", "你不是该团队的成员");
            }
            for (JsonObject group : groups) {
                if (groupId.equals("group_" + group.get("qzId").getAsString() + "_" + group.get("id").getAsString())) {
                    ids.forEach(id -> log(group).add(Integer.parseInt(id)));
                    group.add("members", StandIns.imServer().teamMemberIds(groupId));
                }
            }
            return StandInServer.Reply.ok(Map.of("status", 0));
        });
        server.route("*", "/rest/group/addGroupMember", teamMembers);
        server.route("*", "/rest/group/delGroupMembers", teamMembers);
        List<JsonObject> labels = seedList("labels");
        // the company's labels (tags of colleagues), after max_id, matching keywords
        server.route("*", "/rest/getQzTagsList", request -> UserRoutes.withUser(store, request, user -> {
            String keywords = request.param("keywords");
            int after = id(request.param("max_id"));
            List<Object> tags = new ArrayList<>();
            int maxId = after;
            for (JsonObject label : labels) {
                int labelId = label.get("id").getAsInt();
                if (labelId > after && (keywords == null || matches(label, keywords, "name"))) {
                    Map<String, Object> tag = new LinkedHashMap<>();
                    tag.put("tag_id", label.get("id").getAsString());
                    tag.put("name", label.get("name").getAsString());
                    tag.put("count", String.valueOf(label.getAsJsonArray("members").size()));
                    tags.add(tag);
                    maxId = Math.max(maxId, labelId);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("tag_list", tags);
            data.put("max_id", maxId);
            return StandInServer.Reply.ok(data);
        }));
        // phone numbers invited to the company, with who invited them
        Map<String, Integer> invited = ShellMoreRoutes.smsInvited; // also listed as the inviter's invites (user/getInviteList)
        server.route("*", "/rest/SmsInvite/inviteReg", request -> UserRoutes.withUser(store, request, user -> {
            List<String> phones = new ArrayList<>();
            for (String phone : String.valueOf(request.param("phones")).split(",")) {
                if (!phone.matches("\\d{5,15}")) {
                    return RegRoutes.refuse("1", "invalid phone: " + phone);
                }
                JsonObject member = store.findUser(phone);
                if (member != null) {
                    return RegRoutes.refuse("1", member.get("name").getAsString() + " 已是该企业成员");
                }
                phones.add(phone);
            }
            for (String phone : phones) {
                invited.put(phone, user.get("id").getAsInt());
            }
            return StandInServer.Reply.ok(phones);
        }));
        // which of the phones belong to registered users
        server.route("*", "/rest/SmsInvite/getInitiate", request -> UserRoutes.withUser(store, request, user -> {
            List<String> registered = new ArrayList<>();
            for (String phone : String.valueOf(request.param("phones")).split(",")) {
                if (store.findUser(phone) != null) {
                    registered.add(phone);
                }
            }
            return StandInServer.Reply.ok(registered);
        }));
        // user id to the ids of the colleagues the user follows specially, in the order followed
        Map<Integer, Set<Integer>> follows = new ConcurrentHashMap<>();
        StandInServer.Handler followList = request -> UserRoutes.withUser(store, request, user -> {
            List<Object> list = new ArrayList<>();
            for (int id : follows.getOrDefault(user.get("id").getAsInt(), Set.of())) {
                JsonObject member = store.userById(id);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("memberId", String.valueOf(id));
                row.put("username", member.get("name").getAsString());
                row.put("avatar", "");
                list.add(row);
            }
            return StandInServer.Reply.ok(request.path.endsWith("getAllEspecialFollowLists") ? list : page(list, request));
        });
        server.route("*", "/rest/user/getEspecialFollowLists", followList);
        server.route("*", "/rest/user/getAllEspecialFollowLists", followList);
        server.route("*", "/rest/user/batchAddExpecialFollow", request -> UserRoutes.withUser(store, request, user -> {
            Set<Integer> mine = follows.computeIfAbsent(user.get("id").getAsInt(), k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
            for (String id : String.valueOf(request.param("esMids")).split(",")) {
                if (id.matches("\\d+") && store.userById(Integer.parseInt(id)) != null) {
                    mine.add(Integer.parseInt(id));
                }
            }
            return StandInServer.Reply.ok(null);
        }));
        server.route("*", "/rest/user/setOrCancelExpecialFollow", request -> UserRoutes.withUser(store, request, user -> {
            Set<Integer> mine = follows.computeIfAbsent(user.get("id").getAsInt(), k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
            int id = id(request.param("esMid"));
            if (store.userById(id) == null) {
                return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such member"));
            }
            boolean followed = !mine.remove(id) && mine.add(id);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isEspecialFollow", followed);
            return StandInServer.Reply.ok(data);
        }));
        // user id to the user's follow groups (id, name, userNum), in the order made
        Map<Integer, List<Map<String, Object>>> followGroups = new ConcurrentHashMap<>();
        // follow group id to its members' ids, in the order added
        Map<Object, Set<Integer>> followMembers = new ConcurrentHashMap<>();
        // group 0 first: all the colleagues the user follows specially (read-only on the app's group page)
        server.route("*", "/rest/user/getUserFollowGroupNew", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> all = new LinkedHashMap<>();
            all.put("id", 0);
            all.put("name", "特别关注");
            all.put("userNum", follows.getOrDefault(user.get("id").getAsInt(), Set.of()).size());
            List<Object> mine = new ArrayList<>(List.of(all));
            synchronized (followGroups) {
                mine.addAll(followGroups.getOrDefault(user.get("id").getAsInt(), List.of()));
            }
            return StandInServer.Reply.ok(mine);
        }));
        server.route("*", "/rest/user/addFollowGroup", request -> UserRoutes.withUser(store, request, user -> {
            String name = request.param("name");
            if (name == null || name.trim().isEmpty()) {
                return StandInServer.Reply.json(StandInServer.Reply.error("1", "分组名不能为空"));
            }
            Map<String, Object> group = new LinkedHashMap<>();
            synchronized (followGroups) {
                List<Map<String, Object>> mine = followGroups.computeIfAbsent(user.get("id").getAsInt(), k -> new ArrayList<>());
                group.put("id", followGroups.values().stream().mapToInt(List::size).sum() + 1);
                group.put("name", name);
                group.put("userNum", 0);
                mine.add(group);
            }
            return StandInServer.Reply.ok(group);
        }));
        server.route("*", "/rest/user/editFollowGroup", request -> UserRoutes.withUser(store, request, user -> {
            String name = request.param("name");
            Map<String, Object> group = followGroup(followGroups, user, request.param("gid"));
            if (group == null || name == null || name.trim().isEmpty()) {
                return StandInServer.Reply.json(StandInServer.Reply.error("1", group == null ? "no such group" : "分组名不能为空"));
            }
            synchronized (followGroups) {
                group.put("name", name);
            }
            return StandInServer.Reply.ok(group);
        }));
        server.route("*", "/rest/user/getUserFollowGroupMembers", request -> UserRoutes.withUser(store, request, user -> {
            Set<Integer> ids = followed(follows, followGroups, followMembers, user, request.param("followid"));
            if (ids == null) {
                return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such group"));
            }
            List<Object> members = new ArrayList<>();
            for (int id : ids) {
                members.add(user(store, store.userById(id)));
            }
            return StandInServer.Reply.ok(members);
        }));
        server.route("*", "/rest/user/addFollowGroupMembers", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> group = followGroup(followGroups, user, request.param("gid"));
            if (group == null) {
                return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such group"));
            }
            Set<Integer> members = followMembers.computeIfAbsent(group.get("id"), k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
            for (String id : String.valueOf(request.param("mids")).split(",")) {
                if (id.matches("\\d+") && store.userById(Integer.parseInt(id)) != null) {
                    members.add(Integer.parseInt(id));
                }
            }
            synchronized (followGroups) {
                group.put("userNum", members.size());
            }
            return StandInServer.Reply.ok(null);
        }));
        // Friendship itself lives in the IM server's rosters; this search finds the people to ask.
        server.route("*", "/rest/user/getMembersAndFriendsList", request -> UserRoutes.withUser(store, request, user -> {
            String search = request.param("search_mail");
            String phones = request.param("phone_list");
            List<String> phoneList = phones == null ? List.of() : List.of(phones.split(","));
            List<Object> list = new ArrayList<>();
            for (JsonObject member : store.users) {
                if (matches(member, search, "name", "loginName", "mobile", "email") || phoneList.contains(member.get("mobile").getAsString())) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("memberID", member.get("id").getAsInt());
                    row.put("userName", member.get("name").getAsString());
                    row.put("avatar", "");
                    row.put("phone", member.get("mobile").getAsString());
                    row.put("company", store.company.get("name").getAsString());
                    row.put("friend", false);
                    row.put("relation", "UN_RELATION");
                    list.add(row);
                }
            }
            return StandInServer.Reply.ok(list);
        }));
        List<JsonObject> pubAccounts = seedList("pubAccounts");
        // user id to the ids of the public accounts the user subscribed
        Map<Integer, Set<String>> subscribed = new ConcurrentHashMap<>();
        StandInServer.Handler subscribe = request -> UserRoutes.withUser(store, request, user -> {
            String pubId = request.param("pub_id");
            if (seedItem(pubAccounts, pubId) == null) {
                return StandInServer.Reply.json(StandInServer.Reply.error("404", "no such public account"));
            }
            Set<String> mine = subscribed.computeIfAbsent(user.get("id").getAsInt(), k -> ConcurrentHashMap.newKeySet());
            if (request.path.endsWith("removeSubscribe")) {
                mine.remove(pubId);
            } else {
                mine.add(pubId);
            }
            return StandInServer.Reply.ok(null);
        });
        server.route("*", "/rest/subscribe", subscribe);
        server.route("*", "/rest/removeSubscribe", subscribe);
        StandInServer.Handler pubList = request -> UserRoutes.withUser(store, request, user -> {
            String name = request.param("qp_name");
            Set<String> mine = subscribed.getOrDefault(user.get("id").getAsInt(), Set.of());
            List<Object> list = new ArrayList<>();
            for (JsonObject account : pubAccounts) {
                if (name == null || name.isEmpty() || matches(account, name, "name")) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("pubAccId", account.get("id").getAsString());
                    row.put("pubAccName", account.get("name").getAsString());
                    row.put("icon", "");
                    row.put("desc", account.get("desc").getAsString());
                    row.put("subscribed", mine.contains(account.get("id").getAsString()));
                    row.put("type", 1);
                    list.add(row);
                }
            }
            int size = request.param("page_size") == null ? list.size() : Integer.parseInt(request.param("page_size"));
            if (request.path.endsWith("pub_list")) {
                return StandInServer.Reply.ok(page(list, request));
            }
            int from = Math.max(0, (id(request.param("page_no")) - 1) * size);
            return StandInServer.Reply.ok(new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))));
        });
        server.route("GET", "/pub/user/subscribList", pubList);
        // the spaces with public accounts: the company, when it has any (this answer has no error envelope)
        server.route("GET", "/pub/user/pubspacelist", request -> UserRoutes.withUser(store, request, user -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("flag", 0);
            data.put("msg", "");
            data.put("result", pubAccounts.isEmpty() ? List.of() : List.of(store.company.get("id").getAsString()));
            return StandInServer.Reply.json(data);
        }));
        server.route("GET", "/pub/user/pub_list", pubList);
        // The public-account service (YYIMSettings' ESN pubaccount url, the setting esn.server):
        // GET {qz}/{account}/{user}/pubdetail (PubAccountDetailInfoFragment), POST / PUT {account}/subscribe
        // (follow / unfollow); accessToken and userId in the query. An account's IM id is the seed id, or ends with "_" and it (appaccount_1001_5001).
        // Answers {"flag","msg","result"}; the subscriptions are those of subscribList above.
        // POST / DELETE v1/im/pubaccount/subscription/{account} (PubAccountManager: a scanned account's
        // subscribe, a smart-guide account's unfollow; access_token): POST answers the account as the
        // app keeps it (id: its IM id, name, photo, type, group, tag, menu), DELETE the empty answer.
        server.route("*", "/upesnpub/rest/v1/im/pubaccount/subscription/*", request -> UserRoutes.withUser(store, request, user -> {
            String imId = request.path.substring(request.path.lastIndexOf('/') + 1);
            JsonObject account = seedItem(pubAccounts, imId.substring(imId.lastIndexOf('_') + 1));
            if (account == null || !request.method.equals("POST") && !request.method.equals("DELETE")) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such public account"));
            }
            Set<String> mine = subscribed.computeIfAbsent(user.get("id").getAsInt(), k -> ConcurrentHashMap.newKeySet());
            if (request.method.equals("DELETE")) {
                mine.remove(account.get("id").getAsString());
                return StandInServer.Reply.json(Map.of());
            }
            mine.add(account.get("id").getAsString());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", imId);
            data.put("name", account.get("name").getAsString());
            data.put("photo", "");
            data.put("type", 1);
            data.put("group", "");
            data.put("tag", List.of());
            return StandInServer.Reply.json(data);
        }));
        server.route("*", "/upesnpub/rest/*", request -> {
            String[] parts = request.path.substring("/upesnpub/rest/".length()).split("/");
            boolean detail = parts.length == 4 && parts[3].equals("pubdetail") && request.method.equals("GET");
            boolean follow = parts.length == 2 && parts[1].equals("subscribe") && (request.method.equals("POST") || request.method.equals("PUT"));
            if (!detail && !follow) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such route"));
            }
            JsonObject user = store.userForToken(request.param("accessToken"));
            if (user == null || !user.get("id").getAsString().equals(request.param("userId"))) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
            }
            String imId = detail ? parts[1] : parts[0];
            JsonObject account = seedItem(pubAccounts, imId.substring(imId.lastIndexOf('_') + 1));
            Map<String, Object> data = new LinkedHashMap<>();
            if (account == null || detail && !parts[0].equals(store.company.get("id").getAsString())) {
                data.put("flag", 1);
                data.put("msg", "no such public account");
                return StandInServer.Reply.json(data);
            }
            Set<String> mine = subscribed.computeIfAbsent(user.get("id").getAsInt(), k -> ConcurrentHashMap.newKeySet());
            if (follow && request.method.equals("POST")) {
                mine.add(account.get("id").getAsString());
            } else if (follow) {
                mine.remove(account.get("id").getAsString());
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("pubAccId", imId);
            result.put("originPubAccId", account.get("id").getAsString());
            result.put("upesnId", store.company.get("id").getAsString());
            result.put("pubAccName", account.get("name").getAsString());
            result.put("desc", account.get("desc").getAsString());
            result.put("type", 1);
            result.put("subscribed", mine.contains(account.get("id").getAsString()));
            result.put("icon", "");
            data.put("flag", 0);
            data.put("msg", "");
            data.put("result", result);
            return StandInServer.Reply.json(data);
        });
        server.route("*", "/rest/user/crossSpaceSearch", request -> UserRoutes.withUser(store, request, user -> {
            String keywords = request.param("keywords");
            List<Object> contacts = new ArrayList<>();
            for (JsonObject member : store.users) {
                if (matches(member, keywords, "name", "loginName", "mobile", "email")) {
                    contacts.add(user(store, member));
                }
            }
            List<Object> depts = new ArrayList<>();
            for (JsonObject dept : store.departments) {
                if (matches(dept, keywords, "name")) {
                    depts.add(dept(store, dept));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("contactsList", contacts);
            data.put("groupList", List.of());
            data.put("departList", depts);
            return StandInServer.Reply.ok(data);
        }));
        server.route("*", "/rest/dept/getDeptList3", request -> UserRoutes.withUser(store, request, user -> {
            int parentId = id(request.param("parent_id"));
            String keyword = request.param("keyword");
            List<Object> depts = new ArrayList<>();
            for (JsonObject dept : children(store, parentId)) {
                if (keyword == null || dept.get("name").getAsString().contains(keyword)) {
                    depts.add(dept(store, dept));
                }
            }
            List<Object> breadcrumbs = new ArrayList<>();
            for (JsonObject dept = store.department(parentId); dept != null; dept = store.department(dept.get("parentId").getAsInt())) {
                Map<String, Object> crumb = new LinkedHashMap<>();
                crumb.put("id", dept.get("id").getAsString());
                crumb.put("name", dept.get("name").getAsString());
                breadcrumbs.add(0, crumb);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("dept_list", page(depts, request));
            data.put("breadcrumbs", breadcrumbs);
            return StandInServer.Reply.ok(data);
        }));
        server.route("*", "/rest/user/getUserListInQzNew", request -> UserRoutes.withUser(store, request, user -> {
            int deptId = id(request.param("type_id"));
            String keywords = request.param("keywords");
            List<Object> members = new ArrayList<>();
            if ("3".equals(request.param("request_type"))) { // the members of the follow group type_id
                Set<Integer> ids = followed(follows, followGroups, followMembers, user, request.param("type_id"));
                for (int id : ids == null ? Set.<Integer>of() : ids) {
                    members.add(member(store, store.userById(id)));
                }
                return StandInServer.Reply.ok(page(members, request));
            }
            if ("5".equals(request.param("request_type"))) { // the members of the label type_id
                for (JsonObject label : labels) {
                    if (label.get("id").getAsString().equals(request.param("type_id"))) {
                        for (JsonElement id : label.getAsJsonArray("members")) {
                            members.add(member(store, store.userById(id.getAsInt())));
                        }
                    }
                }
                return StandInServer.Reply.ok(page(members, request));
            }
            for (JsonObject member : store.users) {
                if ((deptId == 0 || member.get("deptId").getAsInt() == deptId)
                        && (keywords == null || member.get("name").getAsString().contains(keywords))) {
                    members.add(member(store, member));
                }
            }
            return StandInServer.Reply.ok(page(members, request));
        }));
        server.route("*", "/rest/userQz/myFirstQz", request -> UserRoutes.withUser(store, request, user -> {
            int qzId = store.company.get("id").getAsInt();
            Map<String, Object> root = new LinkedHashMap<>();
            root.put("qz_id", qzId);
            root.put("name", store.company.get("name").getAsString());
            root.put("have_sub", !children(store, 0).isEmpty());
            JsonObject dept = store.department(user.get("deptId").getAsInt());
            Map<String, Object> myDept = new LinkedHashMap<>();
            myDept.put("qz_id", qzId);
            myDept.put("dept_id", dept.get("id").getAsInt());
            myDept.put("dept_name", dept.get("name").getAsString());
            myDept.put("have_sub", !children(store, dept.get("id").getAsInt()).isEmpty());
            Map<String, Object> first = new LinkedHashMap<>();
            first.put("root_qz", root);
            first.put("my_dept", List.of(myDept));
            first.put("child_qz", List.of());
            first.put("otherQzNum", 0);
            Map<String, Object> menu = new LinkedHashMap<>();
            menu.put("contactShow", true);
            menu.put("mobileShow", true);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("firstQzInfo", first);
            data.put("menu", menu);
            return StandInServer.Reply.ok(data);
        }));
        server.route("*", "/rest/user/getMyQzsOfShowCommonPhone", request -> UserRoutes.withUser(store, request, user -> {
            List<Object> list = new ArrayList<>();
            Map<String, Object> qz = new LinkedHashMap<>();
            qz.put("qz_id", store.company.get("id").getAsString());
            qz.put("qz_name", store.company.get("name").getAsString());
            list.add(qz);
            return StandInServer.Reply.ok(list);
        }));
        server.route("*", "/rest/user/getCommonUsedPhoneList", request -> {
            String typeParam = request.param("type_id");
            int typeId = typeParam == null || typeParam.isEmpty() ? 0 : Integer.parseInt(typeParam);
            List<Object> types = new ArrayList<>();
            List<Object> tels = new ArrayList<>();
            for (JsonObject dept : store.departments) {
                int deptId = dept.get("id").getAsInt();
                String deptName = dept.get("name").getAsString();
                Map<String, Object> type = new LinkedHashMap<>();
                type.put("id", deptId);
                type.put("name", deptName);
                types.add(type);
                if (typeId > 0 && typeId != deptId) {
                    continue;
                }
                List<Object> entries = new ArrayList<>();
                for (JsonObject member : store.users) {
                    if (member.get("deptId").getAsInt() != deptId) {
                        continue;
                    }
                    Map<String, Object> tel = new LinkedHashMap<>();
                    tel.put("serviceName", deptName);
                    tel.put("name", member.get("name").getAsString());
                    tel.put("phone", member.get("mobile").getAsString());
                    tel.put("email", member.get("email").getAsString());
                    entries.add(tel);
                }
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("typeId", deptId);
                group.put("typeName", deptName);
                group.put("tels", entries);
                tels.add(group);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("typeList", types);
            data.put("telList", tels);
            return StandInServer.Reply.ok(data);
        });
    }

    /** The seeded groups of the space qzId that the user is in, whose name holds keywords (all when empty). */
    static List<JsonObject> groupsOf(List<JsonObject> groups, JsonObject user, String qzId, String keywords) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject group : groups) {
            if (group.get("qzId").getAsString().equals(qzId) && group.getAsJsonArray("members").contains(user.get("id"))
                    && (keywords == null || keywords.isEmpty() || matches(group, keywords, "name"))) {
                mine.add(group);
            }
        }
        return mine;
    }

    /** A group as the group lists and the group's info read it. */
    static Map<String, Object> groupRow(Store store, JsonObject group) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", group.get("id").getAsInt());
        row.put("GID", group.get("id").getAsInt());
        row.put("name", group.get("name").getAsString());
        row.put("groupName", group.get("name").getAsString());
        row.put("desc", group.get("desc").getAsString());
        row.put("count", group.getAsJsonArray("members").size());
        row.put("qzID", group.get("qzId").getAsInt());
        row.put("qzName", store.company.get("name").getAsString());
        row.put("pub", 0);
        return row;
    }

    /** The group's log of members joining and leaving (the seed's members first). */
    static JsonArray log(JsonObject group) {
        if (!group.has("log")) {
            group.add("log", group.getAsJsonArray("members").deepCopy());
        }
        return group.getAsJsonArray("log");
    }

    /** The ids of the members of the user's follow group id (0: all the user's special follows), or null. */
    static Set<Integer> followed(Map<Integer, Set<Integer>> follows, Map<Integer, List<Map<String, Object>>> followGroups,
            Map<Object, Set<Integer>> followMembers, JsonObject user, String id) {
        if ("0".equals(id)) {
            return follows.getOrDefault(user.get("id").getAsInt(), Set.of());
        }
        Map<String, Object> group = followGroup(followGroups, user, id);
        return group == null ? null : followMembers.getOrDefault(group.get("id"), Set.of());
    }

    /** The user's follow group whose id is the parameter, or null. */
    static Map<String, Object> followGroup(Map<Integer, List<Map<String, Object>>> followGroups, JsonObject user, String id) {
        synchronized (followGroups) {
            for (Map<String, Object> group : followGroups.getOrDefault(user.get("id").getAsInt(), List.of())) {
                if (String.valueOf(group.get("id")).equals(id)) {
                    return group;
                }
            }
        }
        return null;
    }

    /** The departments directly under parentId (0: the company's top level). */
    static List<JsonObject> children(Store store, int parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject dept : store.departments) {
            if (dept.get("parentId").getAsInt() == parentId) {
                list.add(dept);
            }
        }
        return list;
    }

    /** A department id parameter: empty, "0" or "-1" is the company's top level. */
    static int id(String param) {
        return param == null || !param.matches("\\d+") ? 0 : Integer.parseInt(param);
    }

    /** The page (from 1; 0 is the first too) of count items that the request asks for. */
    static List<Object> page(List<Object> items, StandInServer.Request request) {
        int count = request.param("count") == null ? items.size() : Integer.parseInt(request.param("count"));
        int from = Math.max(0, (id(request.param("page")) - 1) * count);
        return new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(from + count, items.size())));
    }

    /** A department row as the department lists read it. */
    static Map<String, Object> dept(Store store, JsonObject dept) {
        int members = 0;
        for (JsonObject member : store.users) {
            if (member.get("deptId").getAsInt() == dept.get("id").getAsInt()) {
                members++;
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", dept.get("id").getAsInt());
        row.put("name", dept.get("name").getAsString());
        row.put("member_count", members);
        row.put("has_sub", children(store, dept.get("id").getAsInt()).isEmpty() ? 0 : 1);
        row.put("qzId", store.company.get("id").getAsInt());
        return row;
    }

    /** A member row as the member lists read it (as a department list's row and as a user). */
    static Map<String, Object> member(Store store, JsonObject member) {
        Map<String, Object> row = user(store, member);
        row.put("id", member.get("id").getAsInt());
        row.put("deptShortName", row.get("dept_name"));
        row.put("qzId", store.company.get("id").getAsInt());
        return row;
    }

    /** Whether one of the fields holds the keyword (ignoring case). */
    static boolean matches(JsonObject item, String keyword, String... fields) {
        if (keyword == null || keyword.isEmpty()) {
            return false;
        }
        for (String field : fields) {
            if (item.has(field) && item.get(field).getAsString().toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** A user as the contact lists and the pickers read it. */
    static Map<String, Object> user(Store store, JsonObject member) {
        JsonObject dept = store.department(member.get("deptId").getAsInt());
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("member_id", member.get("id").getAsInt());
        row.put("id", member.get("id").getAsString());
        row.put("name", member.get("name").getAsString());
        row.put("avatar", "");
        row.put("mobile", member.get("mobile").getAsString());
        row.put("email", member.get("email").getAsString());
        row.put("dept_id", member.get("deptId").getAsInt());
        row.put("dept_name", dept == null ? "" : dept.get("name").getAsString());
        return row;
    }

    /** The item of list with the id, or null. */
    static JsonObject seedItem(List<JsonObject> list, String id) {
        for (JsonObject item : list) {
            if (item.get("id").getAsString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** A list of seed.json that the store does not keep (public accounts). */
    static List<JsonObject> seedList(String name) {
        List<JsonObject> list = new ArrayList<>();
        try (InputStream in = ContactsRoutes.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                return list;
            }
            JsonArray array = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray(name);
            if (array != null) {
                for (JsonElement e : array) {
                    list.add(e.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return list;
    }
}
