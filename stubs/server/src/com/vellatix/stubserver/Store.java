package com.vellatix.stubserver;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server's state, in memory: the seed file's tree of Maps and Lists (one top-level key per
 * domain), plus login tokens and SMS codes; and the small value helpers (intOf, text, copy, ...) that
 * the domains share.
 */
public class Store {

    public static final String SEED_FILE = "stubs/server/seed.json";

    public final Map<String, Object> data;
    /** token -> phone of the account it was issued to */
    private final Map<String, String> tokens = new HashMap<>();
    /** "purpose:phone" -> SMS code */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(Map<String, Object> data) {
        this.data = data;
    }

    /** Reads stubs/server/seed.json from the working directory. */
    @SuppressWarnings("unchecked")
    public static Store load() {
        File file = new File(SEED_FILE);
        try {
            return new Store(StubServer.JSON.readValue(file, LinkedHashMap.class));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed data: " + file.getAbsolutePath(), e);
        }
    }

    /** The rows under a top-level key (created empty when the seed has none). */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** The object under a top-level key (created empty when the seed has none). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> object(String key) {
        return (Map<String, Object>) data.computeIfAbsent(key, k -> new LinkedHashMap<>());
    }

    /** The first row of list(key) whose field equals value (compared as text), or null. */
    public Map<String, Object> find(String key, String field, Object value) {
        for (Map<String, Object> row : list(key)) {
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** One more than the largest numeric "id" in list(key). */
    public int nextId(String key) {
        int max = 0;
        for (Map<String, Object> row : list(key)) {
            if (row.get("id") instanceof Number) {
                max = Math.max(max, ((Number) row.get("id")).intValue());
            }
        }
        return max + 1;
    }

    // ---- values as the handlers read them

    /** Puts from's value of each field in to, in that order; returns to. */
    public static Map<String, Object> copy(Map<String, Object> to, Map<String, ?> from, String... fields) {
        for (String field : fields) {
            to.put(field, from.get(field));
        }
        return to;
    }

    /** The value as an int (numbers, numeric text), else 0. */
    public static int intOf(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(text(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The value as text, "" for null. */
    public static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** True for null and for text of only blanks. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** True when the row has no company_id or the given one. */
    public static boolean sameCompany(Map<String, Object> row, int companyId) {
        Object company = row.get("company_id");
        return company == null || intOf(company) == companyId;
    }

    /** True when query is empty or one of the values (as String.valueOf gives them) contains it. */
    public static boolean matches(String query, Object... values) {
        for (Object value : values) {
            if (String.valueOf(value).contains(query)) {
                return true;
            }
        }
        return query.isEmpty();
    }

    /** The time now as the rows keep it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- tokens

    /** A new token for the account; its older tokens stop working. */
    public String issueToken(String phone) {
        tokens.values().removeIf(phone::equals);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return token;
    }

    /** The account a valid token belongs to, or null. */
    public Map<String, Object> accountByToken(String token) {
        String phone = token == null ? null : tokens.get(token);
        return phone == null ? null : find("accounts", "phone", phone);
    }

    // ---- SMS codes

    /** Makes a 4-digit code for purpose and phone, "sends" it to the console and returns it. */
    public String sendSms(String purpose, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(purpose + ":" + phone, code);
        lastSms.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** True (and the code is used up) when code is the one last sent for purpose and phone. */
    public boolean checkSms(String purpose, String phone, String code) {
        String key = purpose + ":" + phone;
        if (code != null && code.equals(smsCodes.get(key))) {
            smsCodes.remove(key);
            return true;
        }
        return false;
    }

    /** The last code sent to phone (for tests, which cannot read the phone). */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }
}
