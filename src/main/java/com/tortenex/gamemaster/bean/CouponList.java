/*
 * Holds the parsed voucher reply: an error code, a message and a list of vouchers, each with name,
 * description, price, deadline and status as text. It does not extend IResponseData, so there is
 * no isSuccess here and callers read getError themselves.
 */
package com.tortenex.gamemaster.bean;

import java.util.List;

/**
 * The user's vouchers.
 */
public class CouponList {
    private int error;
    private String msg;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String des;
        private String price;
        private String deadline;
        private String status;

        public String getName() {
            return name;
        }

        public String getDes() {
            return des;
        }

        public String getPrice() {
            return price;
        }

        public String getDeadline() {
            return deadline;
        }

        public String getStatus() {
            return status;
        }
    }
}
