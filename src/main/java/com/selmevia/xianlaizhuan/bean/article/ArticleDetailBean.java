/*
 * Reply for one article or video. The task holds the title, cover image, view count, start time
 * and the video page, and news holds an article's title and HTML body. Gson leaves task or news
 * null when the reply lacks them, so callers check before reading their fields.
 */
package com.selmevia.xianlaizhuan.bean.article;

import com.selmevia.xianlaizhuan.bean.BaseBean;

/**
 * One article or video.
 */
public class ArticleDetailBean extends BaseBean {
    private TaskBean task;

    public TaskBean getTask() {
        return task;
    }

    public static class TaskBean {
        private String classId;
        private String taskTitle;
        private String imgLink;
        /**
         * Read as an int, so a count above Integer.MAX_VALUE would not fit.
         */
        private int exposureCount;
        /** milliseconds since 1970 */
        private long beginTime;
        /** the video page */
        private String redirectUrl;
        /**
         * Null when the task object in the reply has no news object.
         */
        private NewsBean news;

        public String getClassId() {
            return classId;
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

        public long getBeginTime() {
            return beginTime;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public NewsBean getNews() {
            return news;
        }

        public static class NewsBean {
            private String title;
            /** HTML */
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
