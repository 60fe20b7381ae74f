package com.m4399.renvania.entity;

/**
 * The modules of the live page.
 */
public class LivePageInfo {

    public static class ResultBean {
        private int id;
        private String title;
        private int type;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public static class DataBean {
            private int room_id;

            public int getRoom_id() {
                return room_id;
            }
        }
    }
}
