/*
 * Parses a JSON object into AttentionGames with Gson, then rewrites each game id as
 * push_brivafen_a_<id> and each wish id as push_brivafen_wishing_a_<id>. Any exception during
 * parsing or rewriting makes reolve return null.
 */
package com.brivafen.mobile.giftbag.reolve;

import com.brivafen.mobile.giftbag.entity.AttentionGames;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 解析用户关注的游戏和愿望
 *
 */
public class ReolveAttentionGames {

    protected Gson gson = new Gson();

    public AttentionGames reolve(String jsonStr) {
        AttentionGames attentionGames = null;
        try {
            Type type = new TypeToken<AttentionGames>() {
            }.getType();
            // Gson yields null for null or empty input, so getGames then throws and the catch
            // returns null.
            attentionGames = gson.fromJson(jsonStr, type);
            Set<String> games = attentionGames.getGames();
            if (games != null) {
                // LinkedHashSet keeps the server order and drops duplicates. For example, games
                // ["12","12","7"] become push_brivafen_a_12 and push_brivafen_a_7.
                Set<String> gs = new LinkedHashSet<String>();
                for (String str : games) {
                    gs.add("push_brivafen_a_" + str);
                }
                attentionGames.setGames(gs);
            }
            Set<String> wishes = attentionGames.getWishes();
            if (wishes != null) {
                // Wishes follow the same rule: ["3","3"] becomes the single tag
                // push_brivafen_wishing_a_3.
                Set<String> gs = new LinkedHashSet<String>();
                for (String str : wishes) {
                    gs.add("push_brivafen_wishing_a_" + str);
                }
                attentionGames.setWishes(gs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            attentionGames = null;
        }
        return attentionGames;
    }

}
