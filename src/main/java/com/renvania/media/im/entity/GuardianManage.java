/*
 * Aggregates the data for a guardian management view: a total count, the current user, today's
 * guardians, task progress and badge settings, each a nested object from JSON. The nested classes
 * are inner, non-static and expose getters only. Two counts exist: getTotalCount returns the
 * top-level count while Today.getCount returns today's count.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuardianManage {
    @SerializedName("count")
    private int count;
    @SerializedName("user")
    private User user;
    @SerializedName("today")
    private Today today;
    @SerializedName("task")
    private Task task;
    @SerializedName("badge")
    private BadgeInfo badge;

    public BadgeInfo getBadgeInfo() {
        return badge;
    }

    public Task getTask() {
        return task;
    }

    public Today getToday() {
        return today;
    }

    public int getTotalCount() {
        return count;
    }

    public User getUser() {
        return user;
    }

    /**
     * isEdited stays a raw int; per its note 1 means edited and 0 not, and no boolean helper is
     * offered.
     */
    public class BadgeInfo {
        @SerializedName("badge")
        private String badge;
        @SerializedName("edited")
        private int isEdited; //1：已编辑 0：未编辑
        @SerializedName("hint")
        private String hint;

        public String getBadge() {
            return badge;
        }

        public String getHint() {
            return hint;
        }

        public int getIsEdited() {
            return isEdited;
        }
    }

    /**
     * The key plan fills the boolean finish, while the key finish fills the int finishTask; keep
     * this crossover in mind when mapping fields.
     */
    public class Task {
        @SerializedName("plan")
        private boolean finish;
        @SerializedName("task")
        private String taskInfo;
        @SerializedName("finish")
        private int finishTask;

        public int getFinishTask() {
            return finishTask;
        }

        public String getTaskInfo() {
            return taskInfo;
        }

        public boolean isFinish() {
            return finish;
        }

    }

    public class Today {
        @SerializedName("count")
        private int count;
        /**
         * Reuses the User class; the list is null if the users key is missing.
         */
        @SerializedName("users")
        private List<User> userList;

        public int getCount() {
            return count;
        }

        public List<User> getUserList() {
            return userList;
        }
    }

    /**
     * getUserNick returns nick and getUserHeadImg returns the avatar URL.
     */
    public class User {
        @SerializedName("uid")
        private String uid;
        @SerializedName("nick")
        private String nick;
        @SerializedName("avatar")
        private String userHeadImg;

        public String getUid() {
            return uid;
        }

        public String getUserHeadImg() {
            return userHeadImg;
        }

        public String getUserNick() {
            return nick;
        }
    }
}
