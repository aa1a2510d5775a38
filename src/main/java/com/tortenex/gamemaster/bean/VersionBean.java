/*
 * Holds the version check reply: data has the newest version code as text, the APK's download url
 * and a list of change lines. To compare it with AppUtils.getVersionCode, a caller must first
 * parse the code to an int.
 */
package com.tortenex.gamemaster.bean;

import java.util.List;

/**
 * The newest app version: its version code (as text), download url and what changed.
 */
public class VersionBean extends IResponseData<VersionBean.DataBean> {

    public static class DataBean {
        private String code;
        private String url;
        private List<DesBean> des;

        public String getCode() {
            return code;
        }

        public String getUrl() {
            return url;
        }

        public List<DesBean> getDes() {
            return des;
        }

        public static class DesBean {
            private String update;

            public String getUpdate() {
                return update;
            }
        }
    }
}
