/*
 * Mirrors one DApp's rating figures from the server JSON. transfer copies score and count into a
 * new RatingStatisticsEntity and stores game_id as its text mid, so 7 becomes "7".
 */
package com.sysanor.tjwallet.restful.bean;

import com.sysanor.tjwallet.entity.RatingStatisticsEntity;

/**
 * The rating statistics of one dapp (server JSON).
 */
public class DappRatingStatisticsBean {
    public int game_id;
    public double score;
    public int count;

    public RatingStatisticsEntity transfer() {
        RatingStatisticsEntity entity = new RatingStatisticsEntity();
        entity.setMid(String.valueOf(game_id));
        entity.setScore(score);
        entity.setCount(count);
        return entity;
    }
}
