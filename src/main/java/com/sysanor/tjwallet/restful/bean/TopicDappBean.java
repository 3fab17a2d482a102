/*
 * Carries one dapp entry of a topic as received, with names in two languages, chain and type
 * labels, and traffic figures, and converts it into a DappEntity through transfer. Counts such as
 * daily_life, tran24h and tran7d are ints while amounts and their *_inc changes are strings, so no
 * arithmetic is done on them here. transfer reads only a subset: the names, icon, the _1 type
 * fields, chain names, subtitles, daily_life, game_id and game_add_time.
 */
package com.sysanor.tjwallet.restful.bean;

import com.sysanor.tjwallet.entity.DappEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TopicDappBean {
    /**
     * Kept as a string and never read by transfer.
     */
    public String balance;//余额
    /**
     * Numeric chain code; transfer copies only the two chain name strings, not this number.
     */
    public int chain_type;
    public String chain_type_name;
    public String chain_type_name_en;
    public int daily_life;//日活
    /**
     * Change values stay strings as received; like the other *_inc fields, transfer leaves them
     * out.
     */
    public String daily_life_inc;//日活涨跌
    /**
     * Read by transfer as whole seconds, which it scales to milliseconds before formatting.
     */
    public int game_add_time;//上架时间
    /**
     * Becomes the entity's mid as its decimal string.
     */
    public int game_id;//游戏id
    public String game_name;
    public String game_name_en;
    public String icon_url;
    public String img;
    public String intro;
    public String subtitle;
    public String subtitle_en;
    /**
     * tran24h, tran7d, turn24h, turn7d and their changes are all dropped by transfer.
     */
    public int tran24h;//二十四小时
    public String tran24h_inc;
    public int tran7d;//七日交易数
    public String tran7d_inc;
    public String turn24h;//24小时交易额
    public String turn24h_inc;
    public String turn7d;//7日交易额
    public String turn7d_inc;
    /**
     * Two parallel type sets follow, unsuffixed and with _1; transfer reads color, name and
     * English name only from the _1 set, and neither type id.
     */
    public String type_color;
    public String type_color_1;
    public int type_id;
    public int type_id_1;
    public String type_name;
    public String type_name_1;
    public String type_name_en;
    public String type_name_en_1;
    /**
     * Not read by transfer, like img and intro.
     */
    public String www;

    public String getBalance() {
        return balance;
    }

    public int getChain_type() {
        return chain_type;
    }

    public String getChain_type_name() {
        return chain_type_name;
    }

    public String getChain_type_name_en() {
        return chain_type_name_en;
    }

    public int getDaily_life() {
        return daily_life;
    }

    public String getDaily_life_inc() {
        return daily_life_inc;
    }

    public int getGame_add_time() {
        return game_add_time;
    }

    public int getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_name_en() {
        return game_name_en;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getImg() {
        return img;
    }

    public String getIntro() {
        return intro;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSubtitle_en() {
        return subtitle_en;
    }

    public int getTran24h() {
        return tran24h;
    }

    public String getTran24h_inc() {
        return tran24h_inc;
    }

    public int getTran7d() {
        return tran7d;
    }

    public String getTran7d_inc() {
        return tran7d_inc;
    }

    public String getTurn24h() {
        return turn24h;
    }

    public String getTurn24h_inc() {
        return turn24h_inc;
    }

    public String getTurn7d() {
        return turn7d;
    }

    public String getTurn7d_inc() {
        return turn7d_inc;
    }

    public String getType_color() {
        return type_color;
    }

    public String getType_color_1() {
        return type_color_1;
    }

    public int getType_id() {
        return type_id;
    }

    public int getType_id_1() {
        return type_id_1;
    }

    public String getType_name() {
        return type_name;
    }

    public String getType_name_1() {
        return type_name_1;
    }

    public String getType_name_en() {
        return type_name_en;
    }

    public String getType_name_en_1() {
        return type_name_en_1;
    }

    public String getWww() {
        return www;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setChain_type(int chain_type) {
        this.chain_type = chain_type;
    }

    public void setChain_type_name(String chain_type_name) {
        this.chain_type_name = chain_type_name;
    }

    public void setChain_type_name_en(String chain_type_name_en) {
        this.chain_type_name_en = chain_type_name_en;
    }

    public void setDaily_life(int daily_life) {
        this.daily_life = daily_life;
    }

    public void setDaily_life_inc(String daily_life_inc) {
        this.daily_life_inc = daily_life_inc;
    }

    public void setGame_add_time(int game_add_time) {
        this.game_add_time = game_add_time;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setGame_name_en(String game_name_en) {
        this.game_name_en = game_name_en;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSubtitle_en(String subtitle_en) {
        this.subtitle_en = subtitle_en;
    }

    public void setTran24h(int tran24h) {
        this.tran24h = tran24h;
    }

    public void setTran24h_inc(String tran24h_inc) {
        this.tran24h_inc = tran24h_inc;
    }

    public void setTran7d(int tran7d) {
        this.tran7d = tran7d;
    }

    public void setTran7d_inc(String tran7d_inc) {
        this.tran7d_inc = tran7d_inc;
    }

    public void setTurn24h(String turn24h) {
        this.turn24h = turn24h;
    }

    public void setTurn24h_inc(String turn24h_inc) {
        this.turn24h_inc = turn24h_inc;
    }

    public void setTurn7d(String turn7d) {
        this.turn7d = turn7d;
    }

    public void setTurn7d_inc(String turn7d_inc) {
        this.turn7d_inc = turn7d_inc;
    }

    public void setType_color(String type_color) {
        this.type_color = type_color;
    }

    public void setType_color_1(String type_color_1) {
        this.type_color_1 = type_color_1;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setType_id_1(int type_id_1) {
        this.type_id_1 = type_id_1;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setType_name_1(String type_name_1) {
        this.type_name_1 = type_name_1;
    }

    public void setType_name_en(String type_name_en) {
        this.type_name_en = type_name_en;
    }

    public void setType_name_en_1(String type_name_en_1) {
        this.type_name_en_1 = type_name_en_1;
    }

    public void setWww(String www) {
        this.www = www;
    }

    /**
     * Builds a new DappEntity on each call from the current field values; String fields pass
     * through unchanged, so a null field stays null on the entity.
     */
    public DappEntity transfer() {
        DappEntity entity = new DappEntity();
        // Multiplying by 1000L makes the product a long; an int product would overflow once
        // game_add_time passes 2147483 seconds. The pattern keeps only the day, in the JVM default
        // time zone, so a zero field gives the epoch day rather than an empty value.
        entity.setCreateTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date(getGame_add_time() * 1000L)));
        entity.setName(getGame_name());
        entity.setNameEn(getGame_name_en());
        entity.setIcon(getIcon_url());
        // The only traffic figure copied: daily_life becomes the entity's 24-hour user count.
        entity.setUser24Hours(getDaily_life());
        // Type name, English type name and color come from the _1 fields, so an entry that fills
        // only the unsuffixed type set gets nulls here.
        entity.setTypeName(getType_name_1());
        entity.setTypeNameEn(getType_name_en_1());
        // Chain names fill the platform fields.
        entity.setPlatformName(getChain_type_name());
        entity.setPlatformNameEn(getChain_type_name_en());
        entity.setTypeColor(getType_color_1());
        entity.setSummary(getSubtitle());
        entity.setSummaryEn(getSubtitle_en());
        // String concatenation turns game_id into text, e.g. 42 becomes "42"; the int is never
        // null, so mid is always set.
        entity.setMid("" + getGame_id());
        return entity;
    }
}
