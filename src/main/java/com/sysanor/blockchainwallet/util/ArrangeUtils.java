/*
 * Lists every non-empty combination of a list's elements: arrangeSelectDisorder walks bitmasks,
 * while arrangeSelectOrder calls the recursive combinerSelect once per size, grouping results by
 * size. Elements are picked by position, so equal elements yield repeated lists.
 */
package com.sysanor.blockchainwallet.util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 各种排列集合算法
 */
public class ArrangeUtils {

    /**
     * Java实现在一个字符串数组中，任意选取一个或多个元素进行排列组合（无序）
     * 思路：
     * 假如长度为4的数组有索引0，1，2，3，如果选取的元素包含一个索引为0的元素，则一共有2^3=8中组合；如下图所示
     * 0000表明没有任何元素，0001表明有索引为0的元素
     * 0000
     * 0001
     * 0010
     * 0011
     * 0100
     * 0101
     * 0110
     * 0111
     * 1000
     * 1001
     * 1010
     * 1011
     * 1100
     * 1101
     * 1110
     * 1111
     */
    public static <E> List<List<E>> arrangeSelectDisorder(List<E> sourceList) {
        int len = sourceList.size();
        // For len 3, count is 7 and masks 1 through 7 each give one subset; an empty list gives
        // count 0 and an empty result.
        int count = (int) (Math.pow(2, len) - 1);//组合个数，去掉空集
        List<List<E>> list_string = new ArrayList<>();
        List<E> list_sub_string;
        for (int i = 1; i <= count; i++) {//i从1开始，去掉空集
            list_sub_string = new ArrayList<>();
            for (int j = 0; j < len; j++) {
                // Shifting left by 31-j moves bit j into the sign bit and the arithmetic right
                // shift spreads it, giving -1 only when set; mask 5 (binary 101) picks elements 0
                // and 2.
                if (((i << (31 - j)) >> 31) == -1) {//j从右向左，为1说明j出现
                    list_sub_string.add(sourceList.get(j));
                }
            }
            list_string.add(list_sub_string);
        }
        return list_string;
    }


    public static void main(String[] args) {
        List<Integer> sourceList = new ArrayList<Integer>() {{
            add(1);
            add(2);
            add(3);
            add(4);
        }};
        List<List<Integer>> arrangeSelectOrder = arrangeSelectOrder(sourceList);
        List<List<Integer>> arrangeSelectDisorder = arrangeSelectDisorder(sourceList);
        System.out.println(JSON.toJSONString(arrangeSelectOrder));
        System.out.println(arrangeSelectDisorder);
    }


    public static <E> List<List<E>> arrangeSelectDisorder(List<E> sourceList, int choice) {
        int len = sourceList.size();
        int count = (int) (Math.pow(2, len) - 1);//组合个数，去掉空集
        List<List<E>> list_string = new ArrayList<>();
        List<E> list_sub_string;
        for (int i = 1; i <= count; i++) {//i从1开始，去掉空集
            list_sub_string = new ArrayList<>();
            for (int j = 0; j < len; j++) {
                if (((i << (31 - j)) >> 31) == -1) {//j从右向左，为1说明j出现
                    list_sub_string.add(sourceList.get(j));
                }
            }
            // Keeps only subsets of exactly choice elements; a choice below 1 or above the size
            // gives an empty result.
            if (list_sub_string.size() == choice) {
                list_string.add(list_sub_string);
            }
        }
        return list_string;
    }

    public static <E> List<List<E>> arrangeSelectOrder(List<E> sourceList) {
        List<List<E>> resultList = new ArrayList<>();
        for (int currentChoice = 0; currentChoice < sourceList.size(); currentChoice++) {
            // All sizes accumulate in one list, so for 1,2,3,4 it holds 4, 6, 4 and 1 lists in
            // that order.
            resultList = combinerSelect(sourceList, new ArrayList<E>(), sourceList.size(), currentChoice + 1, resultList);
        }

        return resultList;
    }

    public static <E> List<List<E>> combinerSelect(List<E> dataList, List<E> resultList, int dataSize, int choiceCount, List<List<E>> list_string) {
        // The selection is recorded when it reaches choiceCount; deeper recursion continues but
        // larger selections never match.
        if (resultList.size() == choiceCount) {
            List<E> list_sub_string = new ArrayList<>();
            for (E e : resultList) {
                list_sub_string.add(e);
            }
            list_string.add(list_sub_string);
        }
        for (int i = 0; i < dataList.size(); i++) {
            List<E> remainingData = new ArrayList<>(dataList);
            List<E> extendedResult = new ArrayList<>(resultList);
            extendedResult.add(remainingData.get(i));
            // Removing indices i down to 0 drops data[i] and all before it, so later picks follow
            // it; data 1,2,3 with choiceCount 2 records [1,2], [1,3], [2,3].
            int a = i;
            while (a >= 0) {
                remainingData.remove(a--);
            }
            combinerSelect(remainingData, extendedResult, dataSize, choiceCount, list_string);
        }
        return list_string;
    }


}
