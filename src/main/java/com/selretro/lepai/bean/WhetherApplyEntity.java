package com.selretro.lepai.bean;

/** Callers read the data both as properties and through getters, and is_pay() as a call: a Java bean serves both. */
public class WhetherApplyEntity extends BaseResult {
    public DataBean data;

    public static class DataBean {
        private String apply;
        private String is_pay;
        private String cash_deposit;
        private String id;

        public String getApply() {
            return apply;
        }

        public String is_pay() {
            return is_pay;
        }

        public String getCash_deposit() {
            return cash_deposit;
        }

        public String getId() {
            return id;
        }
    }
}
