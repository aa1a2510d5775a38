/*
 * Holds one page of a game's gifts. The data carries the game's header (icon, name, gift count)
 * once and then this page's list of gifts. Success and the next page index come from
 * IResponseData, so callers check isSuccess and pass getNpi on to ask for the following page.
 */
package com.tortenex.gamemaster.bean;

import java.util.List;

/**
 * One page of a game's grabs, with the game's header info.
 */
public class GiftDetailListBean extends IResponseData<GiftDetailListBean.DataBean> {

    public static class DataBean {
        private GameInfoBean game_info;
        private List<GrabListBean> grab_list;

        public GameInfoBean getGame_info() {
            return game_info;
        }

        public List<GrabListBean> getGrab_list() {
            return grab_list;
        }

        public static class GameInfoBean {
            private String icon;
            private String game_name;
            /**
             * An int here, unlike the per-gift remain and total counts, which are strings.
             */
            private int grab_num;

            public String getIcon() {
                return icon;
            }

            public String getGame_name() {
                return game_name;
            }

            public int getGrab_num() {
                return grab_num;
            }
        }

        /**
         * A gift of the game; remain and total are numbers sent as text.
         */
        public static class GrabListBean {
            private String grab_id;
            private String grab_name;
            private String grab_info;
            /**
             * To compute with the counts, a caller must parse both strings, e.g. remain "30" of
             * total "100" gives 30%; Integer.parseInt throws on empty or non-numeric text.
             */
            private String grab_remain;
            private String grab_total;
            private boolean grab_ketao;

            public String getGrab_id() {
                return grab_id;
            }

            public String getGrab_name() {
                return grab_name;
            }

            public String getGrab_info() {
                return grab_info;
            }

            public String getGrab_remain() {
                return grab_remain;
            }

            public String getGrab_total() {
                return grab_total;
            }

            public boolean isGrab_ketao() {
                return grab_ketao;
            }
        }
    }
}
