/*
 * Holds one custom label as an integer id and a name, read and written through plain getters and
 * setters that do no validation.
 */
package com.sysanor.tjwallet.restful.bean;

public class DappCustomLabelBean {

    /**
     * Stays 0 until set, and the name stays null.
     */
    private int game_custom_label_id;
    private String game_custom_label_name;

    public int getGame_custom_label_id() {
        return game_custom_label_id;
    }

    public void setGame_custom_label_id(int game_custom_label_id) {
        this.game_custom_label_id = game_custom_label_id;
    }

    public String getGame_custom_label_name() {
        return game_custom_label_name;
    }

    public void setGame_custom_label_name(String game_custom_label_name) {
        this.game_custom_label_name = game_custom_label_name;
    }
}
