/*
 * Mirrors one DApp's details from the server JSON by field name. transfer maps them onto a new
 * DappDetailEntity under that entity's own names: game_id becomes mid, www becomes link, subtitle
 * becomes summary and intro becomes description, each with its _en twin.
 */
package com.sysanor.tjwallet.restful.bean;

import com.sysanor.tjwallet.entity.DappDetailEntity;

/**
 * Details of one dapp (server JSON, the fields of TopicDappBean that describe it).
 */
public class DappDetailBean {
    public int game_id;
    public String game_name;
    public String game_name_en;
    public String icon_url;
    public String www;
    public String subtitle;
    public String subtitle_en;
    public String intro;
    public String intro_en;

    public DappDetailEntity transfer() {
        DappDetailEntity entity = new DappDetailEntity();
        // String.valueOf turns 42 into "42". A game_id missing from the JSON stays 0 and becomes
        // "0".
        entity.setMid(String.valueOf(game_id));
        entity.setName(game_name);
        entity.setNameEn(game_name_en);
        entity.setIcon(icon_url);
        entity.setLink(www);
        entity.setSummary(subtitle);
        entity.setSummaryEn(subtitle_en);
        entity.setDescription(intro);
        entity.setDescriptionEn(intro_en);
        return entity;
    }
}
