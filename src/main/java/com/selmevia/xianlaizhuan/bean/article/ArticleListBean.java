/*
 * One page of the list. Each ListBean implements MultiItemEntity, so a multi-type BaseQuickAdapter
 * picks its row layout by getItemType. getList() is null when the reply has no list.
 */
package com.selmevia.xianlaizhuan.bean.article;

import com.chad.library.adapter.base.MultiItemEntity;
import com.selmevia.xianlaizhuan.bean.BaseBean;

import java.util.List;

/**
 * One page of articles and videos.
 */
public class ArticleListBean extends BaseBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements MultiItemEntity {
        private String id;
        /** 1, 2 or 3: how an article row is marked */
        private int type;
        /** 1 article, 2 video */
        private int taskType;
        private String taskTitle;
        private String imgLink;
        private int exposureCount;
        /**
         * A double, so amounts are carried as floating point.
         */
        private double readingPrice;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getTaskType() {
            return taskType;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public String getImgLink() {
            return imgLink;
        }

        public int getExposureCount() {
            return exposureCount;
        }

        public double getReadingPrice() {
            return readingPrice;
        }

        /**
         * Returns taskType, not type: an item with type 3 and taskType 2 gets view type 2, the
         * video row, while type only changes how an article row is marked.
         */
        @Override
        public int getItemType() {
            return taskType;
        }

        @Override
        public String toString() {
            // Prints only id and taskTitle; the other fields are left out.
            return "{id=" + id + ", taskTitle=" + taskTitle + "}";
        }
    }
}
