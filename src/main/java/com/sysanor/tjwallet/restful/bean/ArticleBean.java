/*
 * Mirrors one article of the server JSON by field name. transfer builds a new
 * RelevantArticleEntity on each call, copies title, thumbnail and created_at into it, and drops
 * id.
 */
package com.sysanor.tjwallet.restful.bean;

import com.sysanor.tjwallet.entity.RelevantArticleEntity;

/**
 * An article of the article list (server JSON).
 */
public class ArticleBean {
    public int id;
    public String title;
    public String thumbnail;
    public String created_at;

    public RelevantArticleEntity transfer() {
        RelevantArticleEntity entity = new RelevantArticleEntity();
        entity.setTitle(title);
        entity.setThumbnail(thumbnail);
        entity.setCreateTime(created_at);
        return entity;
    }
}
