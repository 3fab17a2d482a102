/*
 * Sorts a list of AllObWalletEntity items in place by ascending timestamp using bubble sort.
 */
package com.sysanor.tjwallet.utils;

import com.sysanor.tjwallet.entity.AllObWalletEntity;

import java.util.List;

public class ListUtils {
    /*
     * 使用冒泡排序法按时间戳升序排列列表
     */
    public static void hardwareSort(List<AllObWalletEntity> numbers) {
        for (int i = 0; i < numbers.size() - 1; i++) {
            for (int j = 0; j < numbers.size() - i - 1; j++) {
                // The strict greater-than means equal timestamps are never swapped, so their order
                // is kept; an empty or one-element list never enters the loop.
                if (numbers.get(j).getTimeStamp() > numbers.get(j + 1).getTimeStamp()) {
                    AllObWalletEntity t = numbers.get(j);
                    numbers.set(j,numbers.get(j + 1));
                    numbers.set(j+1,t);
                }
            }
        }
    }
}
