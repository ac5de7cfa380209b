package com.selmevia.xianlaizhuan.event;

/**
 * The events posted on the default EventBus and answered by MainActivity.
 */
public class EventEntity {

    /** "换一组": load another batch of hot articles */
    public static class ReplaceArticle {
    }

    /** a system message was closed: the hot articles follow */
    public static class ShowArticle {
    }

    /** the update dialog was closed: the system message follows */
    public static class VersionUpData {
    }

    /** show the article tab */
    public static class ArticleMain {
    }
}
