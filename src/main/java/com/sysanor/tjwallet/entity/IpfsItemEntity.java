/*
 * Holds an id, two hash strings and an add_time value as public mutable fields, with the
 * snake_case names carried into the accessors.
 */
package com.sysanor.tjwallet.entity;

public class IpfsItemEntity {
    public int id;
    public String hash;
    /**
     * hash and hash_en are independent strings; nothing here derives one from the other or checks
     * their format.
     */
    public String hash_en;
    public long add_time;

    public long getAdd_time() {
        return add_time;
    }
    public String getHash() {
        return hash;
    }
    public String getHash_en() {
        return hash_en;
    }
    public int getId() {
        return id;
    }
    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }
    public void setHash(String hash) {
        this.hash = hash;
    }
    public void setHash_en(String hash_en) {
        this.hash_en = hash_en;
    }
    public void setId(int id) {
        this.id = id;
    }
}
