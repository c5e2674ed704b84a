/*
 * Stand-in for the assistant's (小友) robot service: the IM user "xiaoyou_ai_bot_pre" that answers
 * the questions sent to it over IM, and its calls on the IM REST host
 * (/sysadmin/rest/user/{etp}/{app}/{user}/...): the welcome, ending a task, the intelligent mode;
 * and the unified identity's user id that opening the assistant asks the backend for.
 */
package com.selrivo.youpu.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The robot answers from its knowledge, question to answer (a few seeded below; POST
 * /rest/xiaoyou/answers with question and answer adds one, GET lists them): a question is answered
 * by the entry whose question it contains (or the one entry whose question contains it; punctuation
 * and spaces left out), or else, for a request to arrange a meeting or a schedule, with its card
 * (see card), or else with the known questions near it (sharing two characters in a row: a question
 * card, modelID 6, each answer as a page), or else with a reply that it doesn't know. Each answer
 * comes back to the asking user as a chat message from the robot whose extend carries the
 * intelligentResponse (text, modelID 1 for a plain answer). Each
 * question asked is kept (GET /rest/xiaoyou/asked: user, text, voiceInput).
 * <p>
 * POST .../intelligent/passThroughInfo (the IM token in Authorization; a JSON body whose params
 * names bot_chat_url): for /robot/chatrobot/welcome/v2/get, the greeting of the signed-in user by
 * name, the questions it knows as suggestions and the help (the questions it knows, examples of
 * meeting and schedule requests), as {"status":200,"msg":"success","data":{"code":1,"data":
 * {"greeting":...,"welcome":[...],"helpItem":[...]}}}.
 * DELETE .../intelligent/context (tenantId, appCode): ends the user's open task (counted back).
 * PUT .../profile/intelligentable (intelligentable=on|off): the user's intelligent mode, kept.
 * <p>
 * /rest/yht/getYhtTenantUserIdAndToken (access_token, crossSpaceId): the signed-in user's id and a
 * token at the unified identity service, and the company's tenant, which opening the assistant
 * puts in its parameters (errorCode 0 and data; 403 for a space the user isn't in).
 */
final class AiRoutes {
    static final String BOT = "xiaoyou_ai_bot_pre";

    private static final Map<String, String> answers = new LinkedHashMap<>();
    private static final List<Map<String, Object>> asked = new ArrayList<>();
    /** user id to its intelligent mode (on/off), which opening the assistant turns on */
    private static final Map<String, String> intelligentable = new LinkedHashMap<>();
    /** user id to the number of tasks ended */
    private static final Map<String, Integer> ended = new LinkedHashMap<>();

    private AiRoutes() {
    }

    static void register(StandInServer server, Store store, ImServer im) {
        synchronized (answers) {
            answers.put("你能做什么", "我可以帮你查日程、找同事、打开应用，也可以回答公司的常见问题。");
            answers.put("年假有几天", "入职满一年的员工每年有5天年假，满十年有10天。");
            answers.put("报销流程", "在工作台打开报销应用，填写单据并上传发票，部门负责人审批后财务付款。");
        }
        server.route("POST", "/rest/xiaoyou/answers", request -> {
            String q = request.param("question");
            String a = request.param("answer");
            if (q == null || q.isEmpty() || a == null || a.isEmpty()) {
                return StandInServer.Reply.status(400, StandInServer.Reply.error("400", "question and answer needed"));
            }
            synchronized (answers) {
                answers.put(q, a);
            }
            return StandInServer.Reply.ok(Map.of("question", q, "answer", a));
        });
        server.route("GET", "/rest/xiaoyou/answers", request -> {
            synchronized (answers) {
                return StandInServer.Reply.ok(new LinkedHashMap<>(answers));
            }
        });
        server.route("GET", "/rest/xiaoyou/asked", request -> {
            synchronized (asked) {
                return StandInServer.Reply.ok(new ArrayList<>(asked));
            }
        });
        server.route("*", "/rest/yht/getYhtTenantUserIdAndToken", request -> UserRoutes.withUser(store, request, user -> {
            String space = request.param("crossSpaceId");
            if (space != null && !space.equals(store.company.get("id").getAsString())) {
                return StandInServer.Reply.json(Map.of("errorCode", 403, "message", "not a member of space " + space));
            }
            Map<String, Object> yht = new LinkedHashMap<>();
            yht.put("yht_userid", "yht-" + user.get("id").getAsString());
            yht.put("tenant_id", store.company.get("tenantId").getAsString());
            yht.put("yht_access_token", store.issueToken(user));
            return StandInServer.Reply.json(Map.of("errorCode", 0, "data", yht));
        }));
        server.route("*", "/sysadmin/rest/user/*", request -> {
            String[] parts = request.path.split("/");
            // "", sysadmin, rest, user, etp, app, user id, intelligent, passThroughInfo | context;
            // or profile, intelligentable
            if (parts.length != 9 || !("intelligent".equals(parts[7]) || "profile".equals(parts[7]))) {
                return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
            }
            JsonObject user = store.userForToken(request.header("Authorization"));
            if (user == null || !user.get("id").getAsString().equals(parts[6])) {
                return StandInServer.Reply.status(401, StandInServer.Reply.error("401", "bad token"));
            }
            if ("intelligentable".equals(parts[8]) && "PUT".equals(request.method)) {
                String able = request.param("intelligentable");
                if (!"on".equals(able) && !"off".equals(able)) {
                    return StandInServer.Reply.status(400, StandInServer.Reply.error("400", "intelligentable is on or off"));
                }
                synchronized (intelligentable) {
                    intelligentable.put(parts[6], able);
                }
                return StandInServer.Reply.json(Map.of("code", 200, "intelligentable", able));
            }
            if ("context".equals(parts[8]) && "DELETE".equals(request.method)) {
                synchronized (ended) {
                    ended.merge(parts[6], 1, Integer::sum);
                    return StandInServer.Reply.json(Map.of("code", 200, "ended", ended.get(parts[6])));
                }
            }
            if ("passThroughInfo".equals(parts[8]) && "POST".equals(request.method)) {
                JsonObject body = request.json();
                JsonObject params = body.has("params") ? JsonParser.parseString(body.get("params").getAsString()).getAsJsonObject() : new JsonObject();
                String url = params.has("bot_chat_url") ? params.get("bot_chat_url").getAsString() : "";
                if (!"/robot/chatrobot/welcome/v2/get".equals(url)) {
                    return StandInServer.Reply.json(Map.of("status", 404, "msg", "no such robot api: " + url));
                }
                Map<String, Object> welcome = new LinkedHashMap<>();
                welcome.put("greeting", user.get("name").getAsString() + "，你好！我是小友，有什么可以帮你？");
                synchronized (answers) {
                    welcome.put("welcome", new ArrayList<>(answers.keySet()));
                    welcome.put("helpItem", List.of(
                            help("常见问题", "公司制度和办事流程", new ArrayList<>(answers.keySet())),
                            help("会议", "帮我安排会议", List.of("帮我约Bob明天下午3点开关于预算的会议")),
                            help("日程", "帮我创建日程", List.of("帮我创建关于周报的日程，明天上午9点"))));
                }
                return StandInServer.Reply.json(Map.of("status", 200, "msg", "success", "data", Map.of("code", 1, "data", welcome)));
            }
            return StandInServer.Reply.status(404, StandInServer.Reply.error("404", "no such api: " + request.path));
        });
        im.bot(BOT, message -> answer(im, store, message));
    }

    /** A help entry: its title and line, and one group of example questions (children). */
    private static Map<String, Object> help(String content, String description, List<String> examples) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("content", content);
        group.put("description", examples);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("content", content);
        item.put("description", description);
        item.put("icon", "");
        item.put("children", List.of(group));
        return item;
    }

    /** Reads the question of a message to the robot and sends the answer back to the asker. */
    private static void answer(ImServer im, Store store, JsonObject message) {
        String from = message.get("from").getAsString();
        JsonObject content = JsonParser.parseString(message.get("content").getAsString()).getAsJsonObject();
        String question = content.has("content") ? content.get("content").getAsString() : "";
        boolean voice = false;
        if (content.has("extend")) {
            JsonObject extend = JsonParser.parseString(content.get("extend").getAsString()).getAsJsonObject();
            if (extend.has("intelligentAnalysis")) {
                JsonObject params = extend.getAsJsonObject("intelligentAnalysis").getAsJsonObject("params");
                voice = params != null && params.has("voiceInput") && params.get("voiceInput").getAsBoolean();
            }
        }
        synchronized (asked) {
            Map<String, Object> one = new LinkedHashMap<>();
            one.put("user", ImServer.localPart(from));
            one.put("text", question);
            one.put("voiceInput", voice);
            asked.add(one);
        }
        String text = null;
        String q = plain(question);
        List<String> related = new ArrayList<>();
        synchronized (answers) {
            for (Map.Entry<String, String> e : answers.entrySet()) {
                String k = plain(e.getKey());
                if (!q.isEmpty() && !k.isEmpty() && q.contains(k)) {
                    text = e.getValue();
                    break;
                }
                if (!q.isEmpty() && (k.contains(q) || sharesTwo(q, k))) {
                    related.add(e.getKey());
                }
            }
            if (text == null && related.size() == 1 && plain(related.get(0)).contains(q)) {
                text = answers.get(related.get(0));
            }
        }
        JsonObject response = text == null ? card(store, question) : null;
        if (response == null && text == null && !related.isEmpty()) {
            response = questions(related);
        }
        if (response == null) {
            response = new JsonObject();
            response.addProperty("text", text != null ? text : "抱歉，我还不知道“" + question + "”的答案。");
            response.addProperty("modelID", 1);
            response.add("showData", new JsonObject());
            response.add("modelData", new JsonObject());
        }
        text = response.get("text").getAsString();
        response.addProperty("inContext", false);
        JsonObject extend = new JsonObject();
        extend.addProperty("intelligentResponse", response.toString());
        JsonObject reply = new JsonObject();
        reply.addProperty("content", text);
        reply.addProperty("type", 2);
        reply.addProperty("extend", extend.toString());
        JsonObject p = new JsonObject();
        p.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        p.addProperty("content", reply.toString());
        p.addProperty("contentType", 2);
        p.addProperty("from", BOT + ImServer.suffix(from) + "/robot");
        p.addProperty("to", from);
        p.addProperty("type", "chat");
        p.addProperty("dateline", System.currentTimeMillis());
        p.addProperty("sessionVersion", System.currentTimeMillis());
        im.push(ImServer.localPart(from), 2, 1, p);
    }

    /**
     * A request to arrange a meeting (会议, modelID 13) or a schedule (日程, modelID 12): its card,
     * with the topic ("关于X的会议"), the time ("明天下午3点", from today), the place ("在X室") and the
     * colleagues named (by full or first name) as participants; null for any other text.
     */
    static JsonObject card(Store store, String question) {
        boolean meeting = question.contains("会议");
        if (!(meeting || question.contains("日程")) || !question.matches(".*(安排|约|开|创建|新建|预约).*")) {
            return null;
        }
        JsonObject attributes = new JsonObject();
        Matcher m = Pattern.compile("关于(.+?)的(会议|日程)").matcher(question);
        attributes.addProperty("topic", m.find() ? m.group(1) : (meeting ? "会议" : "日程"));
        m = Pattern.compile("(今天|明天|后天)?(上午|中午|下午|晚上)?(\\d{1,2})[点:：](\\d{1,2}|半)?").matcher(question);
        if (m.find()) {
            int hour = Integer.parseInt(m.group(3));
            if (m.group(2) != null && !"上午".equals(m.group(2)) && hour < 12) {
                hour += 12;
            }
            int minute = m.group(4) == null ? 0 : "半".equals(m.group(4)) ? 30 : Integer.parseInt(m.group(4));
            int days = "明天".equals(m.group(1)) ? 1 : "后天".equals(m.group(1)) ? 2 : 0;
            attributes.addProperty("time", LocalDate.now().plusDays(days).atTime(hour, minute)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        }
        m = Pattern.compile("在(\\S+?(会议室|室|厅))").matcher(question);
        if (m.find()) {
            attributes.addProperty("location", m.group(1));
        }
        JsonArray participates = new JsonArray();
        String lower = question.toLowerCase();
        synchronized (store) {
            for (JsonObject u : store.users) {
                String name = u.get("name").getAsString();
                if (lower.contains(name.toLowerCase()) || lower.contains(name.split(" ")[0].toLowerCase())) {
                    JsonObject info = new JsonObject();
                    info.addProperty("memberid", u.get("id").getAsString());
                    info.addProperty("name", name);
                    info.addProperty("phone", u.get("mobile").getAsString());
                    info.addProperty("email", u.get("email").getAsString());
                    JsonArray infos = new JsonArray();
                    infos.add(info);
                    JsonObject one = new JsonObject();
                    one.addProperty("name", name);
                    one.addProperty("number", 1);
                    one.add("infos", infos);
                    participates.add(one);
                }
            }
        }
        attributes.add("participates", participates);
        JsonObject showData = new JsonObject();
        showData.add("attributes", attributes);
        JsonObject response = new JsonObject();
        response.addProperty("text", meeting ? "好的，会议信息如下，请确认：" : "好的，日程信息如下，请确认：");
        response.addProperty("modelID", meeting ? 13 : 12);
        response.add("showData", showData);
        return response;
    }

    /** The known questions near the asked one (modelID 6), each with its answer as a page. */
    private static JsonObject questions(List<String> related) {
        JsonArray list = new JsonArray();
        synchronized (answers) {
            for (String question : related) {
                JsonObject one = new JsonObject();
                one.addProperty("question", question);
                one.addProperty("url", "<h3>" + question + "</h3><p>" + answers.get(question) + "</p>");
                list.add(one);
            }
        }
        JsonObject showData = new JsonObject();
        showData.add("listData", list);
        JsonObject response = new JsonObject();
        response.addProperty("text", "你是不是想问：");
        response.addProperty("modelID", 6);
        response.add("showData", showData);
        response.add("modelData", new JsonObject());
        return response;
    }

    /** Whether the two texts share two characters in a row. */
    private static boolean sharesTwo(String a, String b) {
        for (int i = 0; i + 2 <= a.length(); i++) {
            if (b.contains(a.substring(i, i + 2))) {
                return true;
            }
        }
        return false;
    }

    private static String plain(String s) {
        return s == null ? "" : s.replaceAll("[\\p{Punct}\\p{IsPunctuation}\\s？！，。]+", "");
    }
}
