package com.torridor.quiz;

import java.util.ArrayList;

public class QuizUtils {

    /**
     * Splits a comma-separated answer into its parts, trimmed; e.g. "1, 3" gives ["1", "3"].
     */
    public static ArrayList<String> convertStringToAl(String text) {
        ArrayList<String> list = new ArrayList<>();
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                list.add(part.trim());
            }
        }
        return list;
    }
}
