/*
 * Holds one page of games that have gifts: data is the page's list, each game with id, name, icon,
 * gift count, the latest gift's text and a new-gift flag. Success and the next page index come
 * from IResponseData.
 */
package com.tortenex.gamemaster.bean;

import java.util.List;

/**
 * One page of games that have gifts.
 */
public class GiftListBean extends IResponseData<List<GiftListBean.DataBean>> {

    public static class DataBean {
        private String game_id;
        private String game_name;
        private String icon;
        private int grab_num;
        private String last_grab_detail;
        private boolean is_new_grab;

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

        public String getLast_grab_detail() {
            return last_grab_detail;
        }

        public boolean isIs_new_grab() {
            return is_new_grab;
        }
    }
}
