/*
 * Serializable holder of a DApp's rating: its identifier, a score as a double and a rating count,
 * with getters and setters.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;

/**
 * Rating statistics of a DApp.
 */
public class RatingStatisticsEntity implements Serializable {

    public String mid;
    public double score;
    /**
     * An unset count and score both read as 0.
     */
    public int count;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
