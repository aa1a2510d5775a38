/*
 * Holds the home page reply as two lists: banners with an image and title, and hot games with id,
 * name, icon and gift count. It does not extend IResponseData, so it carries no error, message or
 * next page index.
 */
package com.tortenex.gamemaster.bean;

import java.util.List;

/**
 * Home page: banners (lbt) and hot gifts (rmlb).
 */
public class Home2Bean {
    private List<LbtBean> lbt;
    private List<RmlbBean> rmlb;

    public List<LbtBean> getLbt() {
        return lbt;
    }

    public List<RmlbBean> getRmlb() {
        return rmlb;
    }

    public static class LbtBean {
        private String image;
        private String title;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class RmlbBean {
        private String game_id;
        private String game_name;
        private String icon;
        private int grab_num;

        public String getGame_id() {
            return game_id;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getIcon() {
            return icon;
        }

        public int getGrab_num() {
            return grab_num;
        }
    }
}
