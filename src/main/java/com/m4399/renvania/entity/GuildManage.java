/*
 * Lists what the current member may do in the guild. Operate entries pair an integer operation
 * code with its display name. DesignateType entries describe a position by job type and name,
 * together with fullness fields. Both lists are stored by reference and are null until set.
 */
package com.m4399.renvania.entity;

import java.util.List;

/**
 * What the current member may do in the guild: operations and positions to give.
 */
public class GuildManage {

    private List<DesignateType> designateTypeList;
    private List<Operate> operateList;

    public List<DesignateType> getDesignateTypeList() {
        return designateTypeList;
    }

    public void setDesignateTypeList(List<DesignateType> designateTypeList) {
        this.designateTypeList = designateTypeList;
    }

    public List<Operate> getOperateList() {
        return operateList;
    }

    public void setOperateList(List<Operate> operateList) {
        this.operateList = operateList;
    }

    public static class DesignateType {
        private boolean full;
        private int isFull;
        private String jobName;
        private int jobType;

        /**
         * isFull() reads the boolean field full, while setIsFull writes the separate int field
         * isFull. So calling setIsFull(1) leaves isFull() at its prior value, which is false by
         * default.
         */
        public boolean isFull() {
            return full;
        }

        public void setIsFull(int isFull) {
            this.isFull = isFull;
        }

        public String getJobName() {
            return jobName;
        }

        public void setJobName(String jobName) {
            this.jobName = jobName;
        }

        public int getJobType() {
            return jobType;
        }

        public void setJobType(int jobType) {
            this.jobType = jobType;
        }
    }

    public static class Operate {
        private int operate;
        private String operateName;

        public int getOperate() {
            return operate;
        }

        public void setOperate(int operate) {
            this.operate = operate;
        }

        public String getOperateName() {
            return operateName;
        }

        public void setOperateName(String operateName) {
            this.operateName = operateName;
        }
    }
}
