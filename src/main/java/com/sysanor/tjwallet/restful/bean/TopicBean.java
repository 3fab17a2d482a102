/*
 * Holds one topic as received, with its id, names and intros in two languages, a logo and its list
 * of games, and converts it into a DappTopicEntity through transfer, which in turn calls
 * TopicDappBean.transfer for each game.
 */
package com.sysanor.tjwallet.restful.bean;

import com.sysanor.tjwallet.entity.DappEntity;
import com.sysanor.tjwallet.entity.DappTopicEntity;

import java.util.ArrayList;
import java.util.List;

public class TopicBean {
    public List<TopicDappBean> games;
    public int id;
    public String intro;
    public String intro_en;
    public String logo;
    public String name;
    public String name_en;

    public List<TopicDappBean> getGames() {
        return games;
    }

    public int getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getIntro_en() {
        return intro_en;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getName_en() {
        return name_en;
    }

    public void setGames(List<TopicDappBean> games) {
        this.games = games;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIntro_en(String intro_en) {
        this.intro_en = intro_en;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    /**
     * Creates a fresh entity on each call; only id, name and name_en are copied, while logo, intro
     * and intro_en are left unset on the entity.
     */
    public DappTopicEntity transfer() {
        DappTopicEntity entity = new DappTopicEntity();
        ArrayList<DappEntity> list = new ArrayList<>();
        // The id is written as decimal text, e.g. 15 becomes "15".
        entity.setMid(new StringBuilder("").append(getId()).toString());
        entity.setTopicName(getName());
        entity.setTopicNameEN(getName_en());
        // A null or empty games list is skipped, so items is then an empty list rather than null;
        // otherwise the games are converted in list order.
        if (games != null && games.size() > 0) {
            for (TopicDappBean o : this.games) {
                list.add(o.transfer());
            }
        }

        entity.setItems(list);
        return entity;
    }
}
