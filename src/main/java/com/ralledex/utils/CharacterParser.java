package com.ralledex.utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转拼音首字母。<br>
 * GB2312 level-1 characters (0xB0A1-0xD7F9) are ordered by pinyin, so the letter is found from the
 * code range. Level-2 characters are ordered by radical; only those common in city names are
 * listed in EXTRA.
 */
public class CharacterParser {

    private static final int[] RANGE_START = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    private static final char[] RANGE_LETTER = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
            'T', 'W', 'X', 'Y', 'Z'};
    private static final int RANGE_END = 0xD7F9;

    /** 二级字库中的城市用字，以及读音与排序不同的多音字（重庆）。 */
    private static final Map<Character, Character> EXTRA = new HashMap<>();

    static {
        String[][] extra = {
                {"B", "亳"}, {"C", "重"}, {"D", "儋"}, {"G", "莞"}, {"H", "珲"},
                {"J", "暨缙"}, {"L", "漯泸岚"}, {"M", "岷"}, {"P", "濮邳鄱"},
                {"Q", "衢邛"}, {"S", "嵊睢"}, {"T", "洮"}, {"W", "婺"}, {"X", "浔"},
                {"Y", "鄞"}, {"Z", "圳"}};
        for (String[] e : extra) {
            for (char c : e[1].toCharArray()) {
                EXTRA.put(c, e[0].charAt(0));
            }
        }
    }

    private static CharacterParser sInstance;

    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    private CharacterParser() {
    }

    /**
     * 取城市名每个字的拼音首字母（大写），如"北京"得"BJ"。Latin letters are kept upper-cased,
     * digits kept, other characters are skipped.
     */
    public String getCityFirstLetterSpelling(String city) {
        if (city == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < city.length(); i++) {
            char c = city.charAt(i);
            if (c < 0x80) {
                if (Character.isLetterOrDigit(c)) {
                    sb.append(Character.toUpperCase(c));
                }
                continue;
            }
            char letter = firstLetter(c);
            if (letter != 0) {
                sb.append(letter);
            }
        }
        return sb.toString();
    }

    /**
     * Returns 0 when the character's letter is unknown.
     */
    private char firstLetter(char c) {
        Character extra = EXTRA.get(c);
        if (extra != null) {
            return extra;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
        if (bytes.length != 2) {
            return 0;
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        if (code < RANGE_START[0] || code > RANGE_END) {
            return 0;
        }
        for (int i = RANGE_START.length - 1; i >= 0; i--) {
            if (code >= RANGE_START[i]) {
                return RANGE_LETTER[i];
            }
        }
        return 0;
    }
}
