package com.lantatix.fineadscreensdk.common;

/**
 * The parts after "FROM <contents table>" of the study queries of BookmarkLoader databases: which
 * items a study session asks. An item stays in study until it was answered right.
 */
public class StudyQueryHelper {
    private static final String NOT_CORRECT = "(user.tb_study.isCorrect IS NULL OR user.tb_study.isCorrect = 0)";

    private static String studyJoin(String table) {
        return "LEFT JOIN user.tb_study ON " + table + ".id = user.tb_study.id\n";
    }

    private static String order(String table, boolean isRandom) {
        return isRandom ? "ORDER BY RANDOM()" : "ORDER BY " + table + ".id";
    }

    /**
     * Items of the current list (the repeat set in repeat mode) not answered right yet.
     */
    public static String getStudyQuery(String table, boolean isRandom) {
        return "JOIN user.tb_list ON " + table + ".id = user.tb_list.id\n"
                + studyJoin(table)
                + "WHERE " + NOT_CORRECT + "\n"
                + order(table, isRandom);
    }

    /**
     * Items of a study category: 9999 answered right, 10000 answered wrong.
     */
    public static String getStudyForCategoryQuery(String table, int categoryId, boolean isRandom) {
        return "JOIN user.tb_study ON " + table + ".id = user.tb_study.id\n"
                + "WHERE user.tb_study.isCorrect = " + (categoryId == 9999 ? 1 : 0) + "\n"
                + order(table, isRandom);
    }

    /**
     * Bookmarked items not answered right yet.
     */
    public static String getStudyForBookmarkQuery(String table, boolean isRandom) {
        return "JOIN user.tb_bookmark ON " + table + ".id = user.tb_bookmark.id\n"
                + studyJoin(table)
                + "WHERE " + NOT_CORRECT + "\n"
                + order(table, isRandom);
    }
}
