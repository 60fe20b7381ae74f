/*
 * Mirrors the JSON of the video home page as nested static classes, one per block, most of them
 * wrapping their items in data. Gson fills the fields by reflection through their names, so the
 * snake_case names must match the keys. Every accessor only reads, except setIs_follow.
 */
package com.m4399.renvania.entity;

import java.util.List;

/**
 * The blocks of the video home page, read by Gson; the key names are the server's.
 */
public class VideoPageInfo {

    public static class Activity {
        /**
         * Holds a single object, while the other blocks hold lists under data.
         */
        private Data data;
        private String inline_site;

        public Data getData() {
            return data;
        }

        public String getInline_site() {
            return inline_site;
        }

        public static class Data {
            private int act_id;
            private String pic_url;
            private String url;

            public int getAct_id() {
                return act_id;
            }

            public String getPic_url() {
                return pic_url;
            }

            public String getUrl() {
                return url;
            }
        }
    }

    public static class HotUser {
        private List<User> data;

        public List<User> getData() {
            return data;
        }

        /**
         * Inside HotUser the name User means this nested class and not the package's User, so the
         * data list holds these.
         */
        public static class User {
            private int auth_v_type;
            private String author;
            private String authorImg;
            private String desc;
            private boolean is_follow;
            private String uid;

            public int getAuth_v_type() {
                return auth_v_type;
            }

            public String getAuthor() {
                return author;
            }

            public String getAuthorImg() {
                return authorImg;
            }

            public String getDesc() {
                return desc;
            }

            public boolean isIs_follow() {
                return is_follow;
            }

            /**
             * The only setter in this file; it changes the follow flag of an item Gson has already
             * read.
             */
            public void setIs_follow(boolean is_follow) {
                this.is_follow = is_follow;
            }

            public String getUid() {
                return uid;
            }
        }
    }

    public static class RankingList {
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }

        public static class Data {
            private String rankUrl;
            private String title;
            /**
             * May be null when the key is absent, because Gson leaves missing fields at their
             * defaults.
             */
            private List<User> userList;

            public String getRankUrl() {
                return rankUrl;
            }

            public String getTitle() {
                return title;
            }

            public List<User> getUserList() {
                return userList;
            }

            /**
             * A separate User class from HotUser.User, holding only avatar, nick and uid.
             */
            public static class User {
                private String avatar;
                private String nick;
                private String uid;

                public String getAvatar() {
                    return avatar;
                }

                public String getNick() {
                    return nick;
                }

                public String getUid() {
                    return uid;
                }
            }
        }
    }

    /**
     * Shares its simple name with the entity Video in the same package; inside VideoPageInfo the
     * name Video means this class.
     */
    public static class Video {

        /**
         * Has no fields, so Gson drops every key under this block.
         */
        public static class Data {
        }
    }

    public static class VideoTopic {
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }

        public static class Data {
            /**
             * Read as sent, and no value is checked here.
             */
            private String blockType;
            private int id;
            private String picUrl;
            private String title;

            public String getBlockType() {
                return blockType;
            }

            public int getId() {
                return id;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
