/*
 * Reads a list element and retries after any thrown exception or error; the two-argument form
 * makes four attempts in total, then returns null.
 */
package com.valrerix.engine.Utils;

import java.util.List;

public class ListTryGet {

    public static <T> T tryGet(int pos, List<T>list){
        return tryGet(pos, list, 0, 3);
    }

    public static <T> T tryGet(int pos, List<T>list, int number, int max){
        try{
            return list.get(pos);
        }catch (Exception | Error e) {
            e.printStackTrace();
            if (number < max) return tryGet(pos, list, number + 1, max);
            return null;
        }
    }

}
