// Stand-in for the app's backend: the state and the answers to each request, kept in memory.
package hoserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Users, their records and menus, and the seed tables (foods, sports, recipes, configs). One handler
 * per request group: {@link #account}, {@link #record}, {@link #dietary}, {@link #health}. Each
 * returns the reply's MsgBody, or null for an id it does not know.
 */
class HoBackend {

    static final String[] MEALS = {"", "breakfastItems", "lunchItems", "dinnerItems"};
    private static final long SMS_VALID_MS = 5 * 60 * 1000L;
    private static final String CN_DIGITS = "零一二三四五六七八九十";
    /** How far (RGB distance) a cell's colour stands from the plate's to count as food. */
    private static final double FOOD_CONTRAST = 60;
    private static final int CANDIDATES = 3;

    static class User {
        int userId;
        String phone;
        String password;
        int version = 1;
        JSONObject info = new JSONObject();     // nickName, realName, sex (0/1), age, height, weight
        JSONObject health;                      // profile of 4/2
        final Map<String, JSONObject> eating = new LinkedHashMap<>();
        final Map<String, JSONObject> blood = new LinkedHashMap<>();
        final Map<String, JSONObject> steps = new LinkedHashMap<>();
        final Map<String, JSONObject> sports = new LinkedHashMap<>();
        final List<String> words = new ArrayList<>();
        final List<String> logs = new ArrayList<>();
        boolean askForLog;
        final Map<String, JSONObject> sheets = new HashMap<>();       // date -> {sheetId, foodItems}
        final Map<String, JSONObject> menus = new HashMap<>();        // date -> {dietmenuId, items}
        final Map<String, JSONObject> recipeMenus = new HashMap<>();  // date -> {saved, items}
        int round;                                                    // recommendations made so far
    }

    private static class Sms {
        String phone;
        String code;
        long expires;
    }

    private final JSONObject seed;
    private final Map<Integer, JSONObject> foods = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> sportTypes = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> recipes = new LinkedHashMap<>();
    final Map<Integer, User> users = new HashMap<>();
    final Map<String, User> byPhone = new HashMap<>();
    private final Map<Integer, Sms> smsByAuthId = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Long> verified = new HashMap<>();
    private final Map<String, Object[]> tokens = new HashMap<>();  // token -> {userId, expiry}
    private static final long TOKEN_VALID_MS = 2 * 3600 * 1000L;
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1;
    private int nextFoodId = 10001;
    private int nextId = 1;
    private int nextAuthId = 1;

    HoBackend(JSONObject seed) {
        this.seed = seed;
        for (JSONObject f : list(seed.optJSONArray("foods"))) {
            foods.put(f.optInt("foodId"), f);
        }
        for (JSONObject s : list(seed.optJSONArray("sports"))) {
            sportTypes.put(s.optInt("sportId"), s);
        }
        for (JSONObject r : list(seed.optJSONArray("recipes"))) {
            recipes.put(r.optInt("recipeId"), r);
        }
    }

    // ------------------------------------------------------------------ class 0: account

    JSONObject account(int id, JSONObject b) throws JSONException {
        User u = users.get(b.optInt("userId"));
        String phone = b.optString("phoneNum");
        switch (id) {
            case 0: { // update check: an app older than the seed's newest package is offered it
                JSONObject apk = seed.optJSONObject("apk");
                boolean older = compareVersions(b.optString("apkVersion"), apk.optString("versionName")) < 0;
                return ok().put("apkIsUpdate", older ? 2 : 0).put("apkAddress", older ? apk.optString("apkAddress") : "");
            }
            case 2:
                return ok().put("userTags", seed.optJSONArray("userTags"));
            case 8: { // SMS code: logged instead of sent
                int reqType = b.optInt("reqType");
                if (phone.isEmpty()) return status(3);
                if (reqType == 0 && byPhone.containsKey(phone)) return status(2);
                if (reqType == 1 && !byPhone.containsKey(phone)) return status(4);
                Sms sms = new Sms();
                sms.phone = phone;
                sms.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                sms.expires = System.currentTimeMillis() + SMS_VALID_MS;
                int authId = nextAuthId++;
                smsByAuthId.put(authId, sms);
                lastSms.put(phone, sms.code);
                HoServer.log("SMS to " + phone + ": 您的验证码是 " + sms.code + " (authId " + authId + ")");
                return ok().put("authId", authId);
            }
            case 10: { // SMS check
                Sms sms = smsByAuthId.get(b.optInt("authId"));
                if (sms == null || !sms.phone.equals(phone)) return status(3);
                if (System.currentTimeMillis() > sms.expires) return status(2);
                if (!sms.code.equals(b.optString("authCode"))) return status(1);
                smsByAuthId.remove(b.optInt("authId"));
                verified.put(phone, System.currentTimeMillis() + SMS_VALID_MS);
                return ok().put("smsCode", sms.code);
            }
            case 12: { // register a new phone with its password and the profile fields sent
                if (phone.isEmpty() || byPhone.containsKey(phone) || b.optString("password").isEmpty()) {
                    return status(1).put("userId", 0);
                }
                User n = new User();
                n.userId = nextUserId++;
                n.phone = phone;
                n.password = b.optString("password");
                editInfo(n, b);
                users.put(n.userId, n);
                byPhone.put(phone, n);
                return ok().put("userId", n.userId);
            }
            case 14: { // login
                User l = byPhone.get(phone);
                if (l == null) return status(1);
                if (!l.password.equals(b.optString("password"))) return status(2);
                JSONObject r = ok().put("userId", l.userId).put("token", newToken(l))
                        .put("userDataVersion", l.version).put("isReportLog", l.askForLog ? 1 : 0)
                        .put("config", seed.optJSONObject("userConfig"));
                String tbl = seed.optString("foodTblVersion");
                boolean newer = !tbl.equals(b.optString("foodtblVersion"));
                r.put("tblIsUpdate", newer ? 1 : 0);
                if (newer) r.put("newTblVersion", tbl);
                return r;
            }
            case 18: { // reset password, after a checked SMS code
                User p = byPhone.get(phone);
                if (p == null) return status(1);
                if (!useVerified(phone) || b.optString("newPassword").isEmpty()) return status(2);
                p.password = b.optString("newPassword");
                return ok();
            }
            case 20: // full sync
                return u == null ? status(1) : userData(u);
            case 23: // height and weight description
            case 25: { // chosen user labels
                if (u == null) return status(1);
                if (id == 23) {
                    editInfo(u, b);
                } else {
                    JSONArray tagIds = new JSONArray();
                    for (JSONObject tag : list(seed.optJSONArray("userTags"))) {
                        if (ints(b.optJSONArray("tagIds")).contains(tag.optInt("id"))) tagIds.put(tag.optInt("id"));
                    }
                    u.info.put("tagIds", tagIds);
                }
                u.version++;
                return ok().put("userDataVersion", u.version);
            }
            case 27: // token refresh
                return u == null ? status(1) : ok().put("token", newToken(u));
            case 29: // edit user
                if (u == null) return status(1);
                editInfo(u, b);
                u.version++;
                return ok().put("userDataVersion", u.version);
            case 31: { // search history, newest first
                if (u == null) return status(1);
                JSONArray words = new JSONArray();
                for (int i = 0; i < u.words.size() && i < 10; i++) words.put(u.words.get(i));
                return ok().put("wordList", words);
            }
            case 35: { // target calories
                if (u == null) return status(1);
                // No profile, height or weight: nothing to compute from, so no target.
                boolean none = u.health == null && parse(u.info.optString("height")) <= 0 && parse(u.info.optString("weight")) <= 0;
                int[] t = none ? new int[4] : targetKcal(u);
                return ok().put("totall", t[0]).put("breakfast", t[1]).put("lunch", t[2]).put("dinner", t[3]);
            }
            case 37: // crash log
                if (u == null) return status(1);
                u.logs.add(b.optString("logContent"));
                u.askForLog = false;
                HoServer.log("crash log from user " + u.userId + " (" + b.optString("logContent").length() + " chars)");
                return ok();
            default:
                return null;
        }
    }

    private void editInfo(User u, JSONObject b) throws JSONException {
        for (String k : new String[]{"nickName", "realName", "height", "weight"}) {
            if (b.has(k)) u.info.put(k, b.optString(k));
        }
        if (b.has("age")) u.info.put("age", b.optInt("age"));
        if (b.has("sex")) u.info.put("sex", "女".equals(b.optString("sex")) ? 1 : 0);
    }

    private boolean useVerified(String phone) {
        Long until = verified.remove(phone);
        return until != null && until >= System.currentTimeMillis();
    }

    private String newToken(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, new Object[]{u.userId, System.currentTimeMillis() + TOKEN_VALID_MS});
        return token;
    }

    void expireTokens() {
        for (Object[] t : tokens.values()) t[1] = System.currentTimeMillis() - 1;
    }

    /** True when the check code is a token this server issued and its time is up. */
    boolean tokenExpired(String checkCode) {
        Object[] t = tokens.get(checkCode);
        return t != null && (Long) t[1] < System.currentTimeMillis();
    }

    private JSONObject userData(User u) throws JSONException {
        JSONObject info = new JSONObject(u.info.toString()).put("phoneNum", u.phone);
        JSONArray eat = new JSONArray();
        for (JSONObject e : u.eating.values()) {
            JSONObject f = foods.get(e.optInt("foodDetailId"));
            int w = e.optInt("foodWeight");
            double per100 = w > 0 ? e.optDouble("kcal", 0) * 100 / w : (f == null ? 0 : f.optDouble("energy", 0));
            eat.put(new JSONObject().put("foodDetailId", e.optInt("foodDetailId")).put("foodName", e.optString("foodName"))
                    .put("foodWeight", w).put("energy", round1(per100)).put("eatTime", e.optString("eatTime"))
                    .put("picUrl", f == null ? "" : f.optString("picUrl"))
                    .put("protein", f == null ? 0 : f.optDouble("protein", 0))
                    .put("fat", f == null ? 0 : f.optDouble("fat", 0))
                    .put("carbohydrate", f == null ? 0 : f.optDouble("carbohydrate", 0)));
        }
        JSONArray sport = new JSONArray();
        for (JSONObject s : u.sports.values()) {
            JSONObject type = sportTypes.get(s.optInt("sportId"));
            sport.put(new JSONObject(s.toString()).put("sportName", type.optString("sportName"))
                    .put("expendCalorie", round1(type.optDouble("halfHourCalorie", 0) / 30 * s.optInt("sportDuration"))));
        }
        return ok().put("userInfo", info).put("foodEatRecords", eat)
                .put("bloodRecords", new JSONArray(u.blood.values()))
                .put("walkStepRecords", new JSONArray(u.steps.values())).put("sportInfos", sport);
    }

    /** Ideal weight (height - 105) times kcal/kg by labour intensity, split 1/5, 2/5, 2/5. */
    int[] targetKcal(User u) {
        JSONObject h = u.health != null ? u.health : new JSONObject();
        double height = h.optDouble("height", 0) > 0 ? h.optDouble("height", 0) : parse(u.info.optString("height"));
        double weight = h.optDouble("weight", 0) > 0 ? h.optDouble("weight", 0) : parse(u.info.optString("weight"));
        double ideal = height > 120 ? height - 105 : 60;
        int[] perKg = {25, 30, 35, 40, 20};
        int level = h.optInt("labourIntensityType");
        int kcal = level >= 1 && level <= 4 ? perKg[level] : perKg[0];
        if (weight > ideal * 1.2) kcal -= 5;
        else if (weight > 0 && weight < ideal * 0.8) kcal += 5;
        int total = (int) Math.round(ideal * kcal / 10) * 10;
        return new int[]{total, total / 5, total * 2 / 5, total - total / 5 - total * 2 / 5};
    }

    // ------------------------------------------------------------------ class 1: record

    JSONObject record(int id, JSONObject b) throws JSONException {
        int userId = b.optInt("userId");
        User u = users.get(userId);
        JSONObject f = foods.get(b.optInt(id == 10 ? "materialId" : "foodId"));
        switch (id) {
            case 0: // photo recognition: plain stand-in, there is no vision model here
                return recognize(b.optString("fileContent"));
            case 4: { // eating records, one per (user, eatTime, food)
                Set<User> changed = new HashSet<>();
                User last = null;
                for (JSONObject o : list(b.optJSONArray("eatingRecords"))) {
                    User ou = users.get(o.optInt("userId"));
                    if (ou == null) continue;
                    last = ou;
                    JSONObject rec = new JSONObject().put("foodDetailId", o.optInt("foodDetailId"))
                            .put("foodName", o.optString("foodName")).put("foodWeight", o.optInt("foodWeight"))
                            .put("kcal", o.optDouble("energy", 0)).put("eatTime", o.optString("eatTime"));
                    if (upsert(ou.eating, o.optString("eatTime") + "|" + o.optInt("foodDetailId"), rec)) changed.add(ou);
                }
                return bumped(last, changed);
            }
            case 6: { // glucose records, one per (user, createTime)
                Set<User> changed = new HashSet<>();
                User last = null;
                for (JSONObject o : list(b.optJSONArray("bloodRecords"))) {
                    User ou = users.get(o.optInt("userId"));
                    if (ou == null) continue;
                    last = ou;
                    String key = o.optString("createTime");
                    JSONObject old = ou.blood.get(key);
                    JSONObject rec = new JSONObject().put("recordId", old != null ? old.optInt("recordId") : nextId++)
                            .put("bloodGlucose", o.optDouble("bloodGlucose", 0)).put("glucoseType", o.optInt("glucoseType"))
                            .put("measureTime", o.optString("measureTime")).put("createTime", key);
                    if (upsert(ou.blood, key, rec)) changed.add(ou);
                }
                return bumped(last, changed);
            }
            case 12: { // steps: one row a day, the larger count wins
                if (u == null) return status(1);
                boolean changed = false;
                for (JSONObject o : list(b.optJSONArray("stepRecords"))) {
                    String time = o.optString("reportTime");
                    String day = time.length() >= 10 ? time.substring(0, 10) : time;
                    JSONObject old = u.steps.get(day);
                    if (old == null) {
                        u.steps.put(day, new JSONObject().put("recordId", nextId++).put("steps", o.optInt("stepNum")).put("reportTime", time));
                        changed = true;
                    } else if (o.optInt("stepNum") > old.optInt("steps")) {
                        old.put("steps", o.optInt("stepNum"));
                        changed = true;
                    }
                }
                if (changed) u.version++;
                return ok().put("userDataVersion", u.version);
            }
            case 36: { // sport records, one per (user, sport, recordTime)
                if (u == null) return status(1);
                boolean changed = false;
                for (JSONObject o : list(b.optJSONArray("itemList"))) {
                    if (!sportTypes.containsKey(o.optInt("sportId"))) continue;
                    JSONObject rec = new JSONObject().put("sportId", o.optInt("sportId"))
                            .put("sportDuration", o.optInt("sportDuration")).put("recordTime", o.optString("recordTime"));
                    changed |= upsert(u.sports, o.optInt("sportId") + "|" + o.optString("recordTime"), rec);
                }
                if (changed) u.version++;
                return ok().put("userDataVersion", u.version);
            }
            case 8: { // ingredients of a dish
                if (f == null) return status(1);
                JSONArray list = new JSONArray();
                for (int mid : ints(f.optJSONArray("materials"))) {
                    JSONObject m = foods.get(mid);
                    if (m != null) list.put(new JSONObject().put("materialId", mid).put("displayName", m.optString("foodName"))
                            .put("picUrl", m.optString("picUrl")).put("energy", m.optDouble("energy", 0)));
                }
                return ok().put("materialLst", list);
            }
            case 10: // ingredient detail
            case 16: // food detail
                return f == null ? status(1) : ok(foodJson(f, f.optInt("weight", 100)));
            case 26: { // all nutrients per 100 g
                if (f == null) return status(1);
                JSONObject r = ok();
                for (String k : new String[]{"energy", "protein", "fat", "carbohydrate", "GI", "water", "natrium", "VE", "VC",
                        "VA", "VB1", "VB2", "cholesterol", "potassium", "calcium", "cellulose", "magnesium", "carotene", "iron",
                        "manganese", "retinol", "zinc", "copper", "phosphorus", "selenium"}) {
                    if (f.has(k)) r.put(k, f.optDouble(k));
                }
                return r.put("GL", gl(f));
            }
            case 20: { // voice sentence: the food names it holds, longest first, with a leading amount
                String s = b.optString("sentence");
                addWord(u, s);
                JSONArray infos = new JSONArray();
                List<JSONObject> byLength = visibleFoods(userId);
                Collections.sort(byLength, new Comparator<JSONObject>() {
                    public int compare(JSONObject x, JSONObject y) {
                        return y.optString("foodName").length() - x.optString("foodName").length();
                    }
                });
                StringBuilder rest = new StringBuilder(s);
                for (JSONObject food : byLength) {
                    String name = food.optString("foodName");
                    int at = rest.indexOf(name);
                    if (name.isEmpty() || at < 0) continue;
                    for (int i = at; i < at + name.length(); i++) rest.setCharAt(i, '\u0000');
                    infos.put(amount(food, s.substring(Math.max(0, at - 4), at)));
                }
                return ok().put("foodInfos", infos);
            }
            case 22: { // free-text search over food names
                addWord(u, b.optString("sentence"));
                JSONArray infos = new JSONArray();
                for (JSONObject food : search(b.optString("sentence"), userId)) {
                    infos.put(new JSONObject().put("foodName", food.optString("foodName"))
                            .put("foodId", food.optInt("foodId")).put("foodType", food.optInt("foodType")));
                }
                return ok().put("aiInfo", new JSONObject().put("foodInfos", infos));
            }
            case 24: // barcode
                for (JSONObject food : foods.values()) {
                    if (!b.optString("barcode").isEmpty() && b.optString("barcode").equals(food.optString("barcode"))) {
                        return ok().put("displayName", food.optString("foodName")).put("foodId", food.optInt("foodId"));
                    }
                }
                return status(1);
            case 28: { // custom food
                String name = b.optString("foodName").trim();
                if (u == null || name.isEmpty()) return status(1);
                JSONArray materials = new JSONArray();
                double energy = 0;
                for (String m : strings(b.optJSONArray("materNames"))) {
                    JSONObject mf = byName(m, userId);
                    if (mf == null) mf = newFood(m, userId, 0, 0, "", new JSONArray());
                    materials.put(mf.optInt("foodId"));
                    energy += mf.optDouble("energy", 0) / b.optJSONArray("materNames").length();
                }
                double sent = b.optDouble("energy", 0);
                JSONObject n = newFood(name, userId, materials.length() > 0 ? 1 : 0, sent > 0 ? sent : round1(energy),
                        b.optString("description"), materials);
                for (String k : new String[]{"protein", "fat", "carbohydrate"}) n.put(k, b.optDouble(k, 0));
                return ok().put("foodId", n.optInt("foodId"));
            }
            case 30: // foods by name; 30 creates the names it does not know
            case 32: {
                JSONArray items = new JSONArray();
                for (String name : strings(b.optJSONArray("foodNames"))) {
                    JSONObject food = byName(name, userId);
                    if (food == null && id == 30 && u != null && !name.trim().isEmpty()) {
                        food = newFood(name.trim(), userId, 0, 0, "", new JSONArray());
                    }
                    if (food != null) items.put(foodJson(food, food.optInt("weight", 100)));
                }
                return ok().put("foodItems", items);
            }
            case 34: { // sport types
                JSONArray list = new JSONArray();
                for (JSONObject s : sportTypes.values()) {
                    list.put(new JSONObject(s.toString()).put("picAddr", s.optString("picAddr")));
                }
                return ok().put("sportList", list);
            }
            default:
                return null;
        }
    }

    private JSONObject bumped(User last, Set<User> changed) throws JSONException {
        if (last == null) return status(1);
        for (User c : changed) c.version++;
        return ok().put("userDataVersion", last.version);
    }

    /** quantity and weight from an amount just before the name: "2碗米饭", "两个鸡蛋", "100克牛肉". */
    private JSONObject amount(JSONObject food, String before) throws JSONException {
        int unit2g = food.optInt("unit2g", 100);
        double quantity = 1;
        int weight = food.optInt("weight", unit2g);
        Matcher m = Pattern.compile("(\\d+|[" + CN_DIGITS + "两半])(克|" + Pattern.quote(food.optString("unit", "份")) + "|个)?$").matcher(before);
        if (m.find()) {
            String n = m.group(1);
            double v = n.matches("\\d+") ? Integer.parseInt(n) : "两".equals(n) ? 2 : "半".equals(n) ? 0.5 : CN_DIGITS.indexOf(n);
            if ("克".equals(m.group(2))) {
                weight = (int) v;
                quantity = round1(v / unit2g);
            } else {
                quantity = v;
                weight = (int) Math.round(v * unit2g);
            }
        }
        return new JSONObject().put("foodName", food.optString("foodName")).put("foodId", food.optInt("foodId"))
                .put("foodType", food.optInt("foodType")).put("estimateWeight", weight)
                .put("unitName", food.optString("unit")).put("unit2g", unit2g).put("quantity", quantity);
    }

    // ------------------------------------------------------------------ photo recognition

    /**
     * Food regions of a picture, named after the seed foods of the nearest colour. The picture is cut
     * into cells of about 1/80 of its longer side; the plate's colour is the commonest cell colour along
     * its edge. Cells that stand apart from it are food; touching food cells make one region, boxed by
     * its centre and size in the picture's pixels. Its candidates are the seed foods with a colour,
     * nearest its mean colour first. Specks under 1% of the picture are left out.
     */
    private JSONObject recognize(String fileContent) throws JSONException {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(fileContent)));
        } catch (IOException | IllegalArgumentException e) {
            img = null;
        }
        if (img == null) return status(1);
        int cell = Math.max(1, Math.max(img.getWidth(), img.getHeight()) / 80);
        int gw = img.getWidth() / cell, gh = img.getHeight() / cell;
        double[][] colour = new double[gw * gh][3];
        for (int y = 0; y < gh * cell; y++) {
            for (int x = 0; x < gw * cell; x++) {
                int p = img.getRGB(x, y);
                double[] c = colour[y / cell * gw + x / cell];
                c[0] += (p >> 16 & 0xff) / (double) (cell * cell);
                c[1] += (p >> 8 & 0xff) / (double) (cell * cell);
                c[2] += (p & 0xff) / (double) (cell * cell);
            }
        }
        Map<Integer, List<double[]>> edge = new HashMap<>();
        List<double[]> plate = new ArrayList<>();
        for (int i = 0; i < colour.length; i++) {
            int x = i % gw, y = i / gw;
            if (x > 0 && y > 0 && x < gw - 1 && y < gh - 1) continue;
            double[] c = colour[i];
            int key = ((int) c[0] >> 5) << 6 | ((int) c[1] >> 5) << 3 | (int) c[2] >> 5;
            if (!edge.containsKey(key)) edge.put(key, new ArrayList<double[]>());
            edge.get(key).add(c);
            if (edge.get(key).size() > plate.size()) plate = edge.get(key);
        }
        double[] background = mean(plate);
        boolean[] seen = new boolean[colour.length];
        List<List<Integer>> regions = new ArrayList<>();
        int foodCells = 0;
        for (int i = 0; i < colour.length; i++) {
            if (seen[i] || distance(colour[i], background) <= FOOD_CONTRAST) continue;
            List<Integer> region = new ArrayList<>();
            ArrayDeque<Integer> todo = new ArrayDeque<>();
            todo.add(i);
            seen[i] = true;
            while (!todo.isEmpty()) {
                int at = todo.poll();
                region.add(at);
                int x = at % gw, y = at / gw;
                int[] next = {x > 0 ? at - 1 : -1, x < gw - 1 ? at + 1 : -1, y > 0 ? at - gw : -1, y < gh - 1 ? at + gw : -1};
                for (int n : next) {
                    if (n >= 0 && !seen[n] && distance(colour[n], background) > FOOD_CONTRAST) {
                        seen[n] = true;
                        todo.add(n);
                    }
                }
            }
            if (region.size() * 100 >= colour.length) {
                regions.add(region);
                foodCells += region.size();
            }
        }
        Collections.sort(regions, new Comparator<List<Integer>>() {
            public int compare(List<Integer> x, List<Integer> y) {
                return y.size() - x.size();
            }
        });
        JSONArray objects = new JSONArray();
        for (List<Integer> region : regions) {
            int left = gw, top = gh, right = 0, bottom = 0;
            List<double[]> cells = new ArrayList<>();
            for (int i : region) {
                left = Math.min(left, i % gw);
                right = Math.max(right, i % gw + 1);
                top = Math.min(top, i / gw);
                bottom = Math.max(bottom, i / gw + 1);
                cells.add(colour[i]);
            }
            JSONObject box = new JSONObject().put("x", (left + right) * cell / 2).put("y", (top + bottom) * cell / 2)
                    .put("w", (right - left) * cell).put("h", (bottom - top) * cell);
            objects.put(new JSONObject().put("taskId", nextId++).put("location", box)
                    .put("possibleItems", lookAlikes(mean(cells))));
        }
        HoServer.log("photo " + img.getWidth() + "x" + img.getHeight() + ": " + objects.length() + " food regions");
        return ok().put("objNum", objects.length()).put("objArea", round1(100.0 * foodCells / colour.length) / 100)
                .put("objInfo", objects);
    }

    /** The seed foods with a colour, nearest the given one first, as recognition candidates. */
    private JSONArray lookAlikes(final double[] rgb) throws JSONException {
        List<JSONObject> coloured = new ArrayList<>();
        for (JSONObject f : foods.values()) {
            if (f.has("color")) coloured.add(f);
        }
        Collections.sort(coloured, new Comparator<JSONObject>() {
            public int compare(JSONObject x, JSONObject y) {
                return Double.compare(distance(rgb, rgb(x)), distance(rgb, rgb(y)));
            }
        });
        JSONArray items = new JSONArray();
        for (JSONObject f : coloured.subList(0, Math.min(CANDIDATES, coloured.size()))) {
            int unit2g = f.optInt("unit2g", 100), weight = f.optInt("weight", unit2g);
            items.put(new JSONObject().put("foodName", f.optString("foodName")).put("foodId", f.optInt("foodId"))
                    .put("foodType", f.optInt("foodType")).put("energy", f.optDouble("energy", 0))
                    .put("carbohydrate", f.optDouble("carbohydrate", 0)).put("protein", f.optDouble("protein", 0))
                    .put("fat", f.optDouble("fat", 0))
                    .put("unitInfos", new JSONArray().put(new JSONObject().put("unitName", f.optString("unit", "份")).put("unit2g", unit2g)))
                    .put("quantity", round1((double) weight / unit2g)).put("estimateWeight", weight)
                    .put("probability", Math.round(100 - distance(rgb, rgb(f)) * 100 / 442) / 100.0));
        }
        return items;
    }

    private static double[] rgb(JSONObject food) {
        int c = Integer.parseInt(food.optString("color").substring(1), 16);
        return new double[]{c >> 16 & 0xff, c >> 8 & 0xff, c & 0xff};
    }

    private static double[] mean(List<double[]> colours) {
        double[] m = new double[3];
        for (double[] c : colours) {
            for (int k = 0; k < 3; k++) m[k] += c[k] / colours.size();
        }
        return m;
    }

    private static double distance(double[] a, double[] b) {
        return Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]) + (a[2] - b[2]) * (a[2] - b[2]));
    }

    // ------------------------------------------------------------------ class 3: dietary

    JSONObject dietary(int id, JSONObject b) throws JSONException {
        User u = users.get(b.optInt("userId"));
        String date = b.optString("date");
        if (u == null && id != 34) return status(1);
        switch (id) {
            case 0: { // recommendation: seed foods per meal and food group, sized to the meal's calorie target
                int type = b.optInt("type");
                Set<Integer> inSheet = sheetFoods(u, date);
                int[] target = targetKcal(u);
                int round = u.round++;
                String[] groups = {"主食", "鱼肉蛋", "蔬果"};
                double[] shares = {0.4, 0.35, 0.25};
                Set<Integer> picked = new HashSet<>();
                JSONObject r = ok();
                for (int meal = 1; meal <= 3; meal++) {
                    JSONArray items = new JSONArray();
                    for (int g = 0; g < groups.length && (type == 0 || type == meal); g++) {
                        List<JSONObject> cands = new ArrayList<>();
                        for (JSONObject food : foods.values()) {
                            int fid = food.optInt("foodId");
                            if (food.optInt("owner") == 0 && groups[g].equals(food.optString("category"))
                                    && food.optDouble("energy", 0) > 0 && !inSheet.contains(fid) && !picked.contains(fid)) {
                                cands.add(food);
                            }
                        }
                        if (cands.isEmpty()) continue;
                        JSONObject food = cands.get(Math.abs(round + meal + date.hashCode()) % cands.size());
                        int weight = (int) Math.min(400, Math.floor(shares[g] * target[meal] / food.optDouble("energy") * 10) * 10);
                        if (weight < 10) continue;
                        picked.add(food.optInt("foodId"));
                        items.put(foodJson(food, weight));
                    }
                    r.put(MEALS[meal], items);
                }
                return r;
            }
            case 20: { // save the day's food sheet
                JSONObject sheet = u.sheets.get(date);
                if (sheet == null) {
                    sheet = new JSONObject().put("sheetId", nextId++);
                    u.sheets.put(date, sheet);
                }
                sheet.put("foodItems", b.optJSONArray("foodItems") != null ? b.optJSONArray("foodItems") : new JSONArray());
                return ok().put("sheetId", sheet.optInt("sheetId"));
            }
            case 22: { // the day's food sheet
                JSONObject sheet = u.sheets.get(date);
                JSONArray items = new JSONArray();
                for (JSONObject it : list(sheet == null ? null : sheet.optJSONArray("foodItems"))) {
                    JSONObject food = foods.get(it.optInt("foodId"));
                    items.put(food != null ? foodJson(food, food.optInt("weight", 100)) : it);
                }
                return ok().put("sheetId", sheet == null ? 0 : sheet.optInt("sheetId")).put("foodItems", items);
            }
            case 2: { // add to the diet menu
                JSONObject menu = menuById(u, b.optInt("dietmenuId"));
                if (menu == null) menu = u.menus.get(date);
                if (menu == null) {
                    menu = new JSONObject().put("dietmenuId", nextId++).put("items", new JSONArray());
                    u.menus.put(date, menu);
                }
                for (JSONObject it : list(b.optJSONArray("items"))) {
                    JSONObject food = foods.get(it.optInt("foodId"));
                    int weight = it.optInt("weight") > 0 ? it.optInt("weight") : food != null ? food.optInt("weight", 100) : 100;
                    menu.getJSONArray("items").put(new JSONObject(it.toString()).put("weight", weight));
                }
                return ok().put("dietmenuId", menu.optInt("dietmenuId"));
            }
            case 6: { // delete from the diet menu
                JSONObject menu = menuById(u, b.optInt("dietmenuId"));
                if (menu == null) return status(1);
                Set<Integer> ids = new HashSet<>(ints(b.optJSONArray("foodIds")));
                JSONArray keep = new JSONArray();
                for (JSONObject it : list(menu.optJSONArray("items"))) {
                    if (!ids.contains(it.optInt("foodId"))) keep.put(it);
                }
                menu.put("items", keep);
                return ok();
            }
            case 24: { // diet menu of a date; made from the day's sheet when there is none yet
                JSONObject menu = u.menus.get(date);
                JSONObject sheet = u.sheets.get(date);
                if (menu == null && sheet != null && sheet.optJSONArray("foodItems").length() > 0) {
                    menu = new JSONObject().put("dietmenuId", nextId++).put("items", new JSONArray());
                    Map<String, Integer> perGroup = new HashMap<>();
                    for (JSONObject it : list(sheet.optJSONArray("foodItems"))) {
                        JSONObject food = foods.get(it.optInt("foodId"));
                        String group = food != null ? food.optString("category") : it.optString("category");
                        int n = perGroup.containsKey(group) ? perGroup.get(group) : 0;
                        perGroup.put(group, n + 1);
                        menu.getJSONArray("items").put(new JSONObject(it.toString()).put("type", n % 3 + 1)
                                .put("weight", food != null ? food.optInt("weight", 100) : 100));
                    }
                    u.menus.put(date, menu);
                }
                JSONObject r = ok().put("dietmenuId", menu == null ? 0 : menu.optInt("dietmenuId"));
                for (int meal = 1; meal <= 3; meal++) r.put(MEALS[meal], new JSONArray());
                for (JSONObject it : list(menu == null ? null : menu.optJSONArray("items"))) {
                    JSONObject food = foods.get(it.optInt("foodId"));
                    int meal = Math.max(1, Math.min(3, it.optInt("type")));
                    r.getJSONArray(MEALS[meal]).put(food != null ? foodJson(food, it.optInt("weight")) : it);
                }
                return r;
            }
            case 26: { // recipe menu of a date: the saved one, else one made from the day's sheet
                JSONObject menu = u.recipeMenus.get(date);
                int menuStatus = 1;
                if (menu == null || !menu.optBoolean("saved")) {
                    if (!u.sheets.containsKey(date)) {
                        return recipeLists(ok().put("menuStatus", 3), null);
                    }
                    menu = new JSONObject().put("saved", false).put("items", makeRecipeMenu(u, date));
                    u.recipeMenus.put(date, menu);
                    menuStatus = 0;
                }
                return recipeLists(ok().put("menuStatus", menuStatus), menu.optJSONArray("items"));
            }
            case 28: // save the recipe menu
                u.recipeMenus.put(date, new JSONObject().put("saved", true)
                        .put("items", b.optJSONArray("items") != null ? b.optJSONArray("items") : new JSONArray()));
                return ok();
            case 32: { // delete from the recipe menu
                JSONObject menu = u.recipeMenus.get(date);
                if (menu == null) return status(1);
                Set<String> gone = new HashSet<>();
                for (JSONObject it : list(b.optJSONArray("items"))) gone.add(it.optInt("recipeId") + "|" + it.optInt("type"));
                JSONArray keep = new JSONArray();
                for (JSONObject it : list(menu.optJSONArray("items"))) {
                    if (!gone.contains(it.optInt("recipeId") + "|" + it.optInt("type"))) keep.put(it);
                }
                menu.put("items", keep);
                return ok();
            }
            case 34: { // recipe detail
                JSONObject rc = recipes.get(b.optInt("recipeId"));
                if (rc == null) return status(1);
                JSONObject r = ok();
                for (String k : new String[]{"recipeName", "tags", "description", "materials", "steps"}) r.put(k, rc.opt(k));
                return r.put("titlePic", rc.optString("titlePic")).put("energy", per100g(rc))
                        .put("energyLevel", energyLevel(per100g(rc)))
                        .put("protein", rc.optDouble("protein", 0)).put("fat", rc.optDouble("fat", 0))
                        .put("carbohydrate", rc.optDouble("carbohydrate", 0));
            }
            case 18: { // food search in the meal-plan screens
                addWord(u, b.optString("foodName"));
                JSONArray items = new JSONArray();
                for (JSONObject food : search(b.optString("foodName"), u.userId)) items.put(foodJson(food, food.optInt("weight", 100)));
                return ok().put("items", items);
            }
            default:
                return null;
        }
    }

    /** Per meal: recipes for that meal that use most of the sheet's foods, within the meal's target; sheet foods left over as plain items. */
    private JSONArray makeRecipeMenu(User u, String date) throws JSONException {
        final Set<Integer> inSheet = sheetFoods(u, date);
        int[] target = targetKcal(u);
        final int round = u.round++;
        Set<Integer> covered = new HashSet<>();
        Set<Integer> chosen = new HashSet<>();
        JSONArray items = new JSONArray();
        for (int meal = 1; meal <= 3; meal++) {
            List<JSONObject> cands = new ArrayList<>();
            for (JSONObject rc : recipes.values()) {
                if (ints(rc.optJSONArray("meals")).contains(meal) && !chosen.contains(rc.optInt("recipeId"))) cands.add(rc);
            }
            Collections.sort(cands, new Comparator<JSONObject>() {
                public int compare(JSONObject x, JSONObject y) {
                    int s = score(y, inSheet) - score(x, inSheet);
                    return s != 0 ? s : (x.optInt("recipeId") + round) % 7 - (y.optInt("recipeId") + round) % 7;
                }
            });
            double sum = 0;
            int count = 0;
            for (JSONObject rc : cands) {
                if (count == 2) break;
                if (sum > 0 && sum + rc.optDouble("energy", 0) > target[meal]) continue;
                sum += rc.optDouble("energy", 0);
                chosen.add(rc.optInt("recipeId"));
                for (JSONObject m : list(rc.optJSONArray("materials"))) covered.add(m.optInt("foodId"));
                items.put(new JSONObject().put("recipeId", rc.optInt("recipeId")).put("recipeName", rc.optString("recipeName"))
                        .put("recipeEnergy", per100g(rc)).put("titlePic", rc.optString("titlePic"))
                        .put("type", meal).put("recipeType", 1));
                count++;
            }
        }
        int meal = 0;
        for (int fid : inSheet) {
            JSONObject food = foods.get(fid);
            if (food == null || covered.contains(fid)) continue;
            items.put(new JSONObject().put("recipeId", fid).put("recipeName", food.optString("foodName"))
                    .put("recipeEnergy", food.optDouble("energy", 0))
                    .put("titlePic", food.optString("picUrl")).put("type", meal++ % 3 + 1).put("recipeType", 0));
        }
        return items;
    }

    private static int score(JSONObject recipe, Set<Integer> foodIds) {
        int n = 0;
        for (JSONObject m : list(recipe.optJSONArray("materials"))) if (foodIds.contains(m.optInt("foodId"))) n++;
        return n;
    }

    private static JSONObject recipeLists(JSONObject r, JSONArray items) throws JSONException {
        for (int meal = 1; meal <= 3; meal++) r.put(MEALS[meal], new JSONArray());
        for (JSONObject it : list(items)) r.getJSONArray(MEALS[Math.max(1, Math.min(3, it.optInt("type")))]).put(it);
        return r;
    }

    private Set<Integer> sheetFoods(User u, String date) {
        JSONObject sheet = u.sheets.get(date);
        Set<Integer> ids = new java.util.LinkedHashSet<>();
        for (JSONObject it : list(sheet == null ? null : sheet.optJSONArray("foodItems"))) ids.add(it.optInt("foodId"));
        return ids;
    }

    private static JSONObject menuById(User u, int id) {
        for (JSONObject m : u.menus.values()) if (id > 0 && m.optInt("dietmenuId") == id) return m;
        return null;
    }

    // ------------------------------------------------------------------ class 4: health

    JSONObject health(int id, JSONObject b) throws JSONException {
        User u = users.get(b.optInt("userId"));
        switch (id) {
            case 0:
                return ok(seed.optJSONObject("healthConfig"));
            case 2: { // save the diabetes profile
                if (u == null) return status(1);
                JSONObject h = new JSONObject();
                for (String k : new String[]{"gender", "bothday", "height", "weight", "labourIntensityType", "diabetesType",
                        "confirmYear", "treatmentType", "complicationType", "glucoseStatusType"}) {
                    if (b.has(k)) h.put(k, b.get(k));
                }
                u.health = h;
                u.version++;
                return ok().put("userDataVersion", u.version);
            }
            case 4: { // the stored profile
                if (u == null || u.health == null) return status(1);
                JSONObject r = ok(u.health);
                return r.put("height", (int) u.health.optDouble("height", 0)).put("weight", (int) u.health.optDouble("weight", 0));
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ foods

    /** A food as the app reads it: per-100 g values, levels, portion weight and its unit. */
    private JSONObject foodJson(JSONObject f, int weight) throws JSONException {
        double energy = f.optDouble("energy", 0);
        return new JSONObject().put("foodId", f.optInt("foodId")).put("foodName", f.optString("foodName"))
                .put("displayName", f.optString("foodName")).put("foodType", f.optInt("foodType"))
                .put("category", f.optString("category", "其他")).put("picUrl", f.optString("picUrl"))
                .put("description", f.optString("description"))
                .put("tags", f.optJSONArray("tags") != null ? f.optJSONArray("tags") : new JSONArray())
                .put("energy", energy).put("energyLevel", energyLevel(energy))
                .put("protein", f.optDouble("protein", 0)).put("fat", f.optDouble("fat", 0))
                .put("carbohydrate", f.optDouble("carbohydrate", 0)).put("natrium", f.optDouble("natrium", 0))
                .put("GI", f.optDouble("GI", 0)).put("GILevel", level(f.optDouble("GI", 0), 55, 70))
                .put("GL", gl(f)).put("GLLevel", level(gl(f), 10, 20))
                .put("unit", f.optString("unit", "份")).put("unitWeight", Math.round((double) weight / f.optInt("unit2g", 100)))
                .put("unit2g", f.optInt("unit2g", 100)).put("weight", weight).put("estimateWeight", weight);
    }

    /** A recipe's energy per 100 g of the dish: its energy over the weight of its materials. */
    private static double per100g(JSONObject recipe) {
        double grams = 0;
        for (JSONObject m : list(recipe.optJSONArray("materials"))) grams += parse(m.optString("amount"));
        return grams > 0 ? round1(recipe.optDouble("energy", 0) * 100 / grams) : recipe.optDouble("energy", 0);
    }

    private static double gl(JSONObject f) {
        return round1(f.optDouble("GI", 0) * f.optDouble("carbohydrate", 0) / 100);
    }

    private static int energyLevel(double kcalPer100g) {
        return level(kcalPer100g, 100, 250);
    }

    private static int level(double v, double mid, double high) {
        return v < mid ? 0 : v < high ? 1 : 2;
    }

    private List<JSONObject> visibleFoods(int userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : foods.values()) {
            if (f.optInt("owner") == 0 || f.optInt("owner") == userId) out.add(f);
        }
        return out;
    }

    /** Foods whose name holds the text or is held in it; exact matches first, then shorter names. */
    private List<JSONObject> search(String text, int userId) {
        final String q = text.trim();
        List<JSONObject> out = new ArrayList<>();
        if (q.isEmpty()) return out;
        for (JSONObject f : visibleFoods(userId)) {
            String name = f.optString("foodName");
            if (!name.isEmpty() && (name.contains(q) || q.contains(name))) out.add(f);
        }
        Collections.sort(out, new Comparator<JSONObject>() {
            public int compare(JSONObject x, JSONObject y) {
                boolean ex = x.optString("foodName").equals(q), ey = y.optString("foodName").equals(q);
                if (ex != ey) return ex ? -1 : 1;
                return x.optString("foodName").length() - y.optString("foodName").length();
            }
        });
        return out;
    }

    /** The food, the user's own included, whose name is the name sent; null when there is none. */
    private JSONObject byName(String name, int userId) {
        for (JSONObject f : visibleFoods(userId)) {
            if (!name.trim().isEmpty() && f.optString("foodName").equals(name.trim())) return f;
        }
        return null;
    }

    private JSONObject newFood(String name, int owner, int type, double energy, String desc, JSONArray materials) throws JSONException {
        JSONObject f = new JSONObject().put("foodId", nextFoodId++).put("foodName", name).put("foodType", type)
                .put("category", "其他").put("energy", energy).put("description", desc).put("unit", "份")
                .put("unit2g", 100).put("weight", 100).put("tags", new JSONArray()).put("materials", materials).put("owner", owner);
        foods.put(f.optInt("foodId"), f);
        return f;
    }

    private void addWord(User u, String word) {
        if (u == null || word.trim().isEmpty()) return;
        u.words.remove(word.trim());
        u.words.add(0, word.trim());
        if (u.words.size() > 20) u.words.remove(20);
    }

    // ------------------------------------------------------------------ helpers

    static JSONObject ok() throws JSONException {
        return status(0);
    }

    static JSONObject ok(JSONObject copyOf) throws JSONException {
        JSONObject r = new JSONObject(copyOf == null ? "{}" : copyOf.toString());
        return r.put("status", 0);
    }

    static JSONObject status(int status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    private static boolean upsert(Map<String, JSONObject> map, String key, JSONObject rec) {
        JSONObject old = map.put(key, rec);
        return old == null || !old.toString().equals(rec.toString());
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        }
        return out;
    }

    private static List<Integer> ints(JSONArray a) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optInt(i));
        return out;
    }

    private static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
        return out;
    }

    /** Dotted version numbers compared part by part: "0.9" is older than "1.0". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Double.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
