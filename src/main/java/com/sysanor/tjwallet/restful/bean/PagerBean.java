/*
 * Holds one page of a listing: the page's items of type T in data, plus current_page, last_page,
 * per_page and total as ints, each a public field with a plain getter and setter.
 */
package com.sysanor.tjwallet.restful.bean;

import java.util.List;

public class PagerBean<T> {
    public int current_page;
    /**
     * No check ties the size of data to per_page or keeps current_page within last_page.
     */
    public List<T> data;
    public int last_page;
    public int per_page;
    public int total;

    public int getCurrent_page() {
        return current_page;
    }

    public List<T> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    public int getPer_page() {
        return per_page;
    }

    public int getTotal() {
        return total;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
