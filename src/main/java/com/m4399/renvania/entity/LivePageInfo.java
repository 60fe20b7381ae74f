/*
 * Describes live-page modules; the outer class is empty and only nests ResultBean, which holds an
 * id, title, type and a list of DataBean rooms. Neither nested class has setters, so fields are
 * filled only by reflection, for example by a JSON mapper. DataBean's snake_case field names such
 * as room_id and pic_url let name-based mapping match snake_case keys without annotations.
 */
package com.m4399.renvania.entity;

import java.util.List;

/**
 * The modules of the live page.
 */
public class LivePageInfo {

    public static class ResultBean {
        private int id;
        private String title;
        private int type;
        /**
         * Null when no data was filled, so callers must check before iterating.
         */
        private List<DataBean> data;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Its accessor names keep the underscores of their fields, such as getRoom_id.
         */
        public static class DataBean {
            private int room_id;
            private String pic_url;
            private String title;

            public int getRoom_id() {
                return room_id;
            }

            public String getPic_url() {
                return pic_url;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
