/*
 * Stand-in for the app's backend: the contacts routes for common phone numbers
 * (user/getMyQzsOfShowCommonPhone, user/getCommonUsedPhoneList), answered from the seeded
 * company, departments and users.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each department is a group of common numbers; its members' mobiles and emails are the entries.
 * type_id limits the list to one department. The space list needs a signed-in user; the number
 * list is asked for without access_token (the app sets the param's cacheable switch), so it is
 * answered to any caller.
 */
final class ContactsRoutes {
    private ContactsRoutes() {
    }

    static void register(StandInServer server, Store store) {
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
}
