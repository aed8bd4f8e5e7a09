/*
 * Collects shared names and values: the bundle key for a passed model, preference, table and
 * database names, question text sizes, colours, and the codes for what a question shows.
 */
package com.pelrivik.chunjamun.constants;

public class ChunjamunConstants {

    /**
     * Written as plain RGB with no alpha byte, whereas HILIGHT_COLOR carries an opaque 0xFF alpha.
     */
    public static final int FONT_COLOR = 0xED7F00;
    public static final int HILIGHT_COLOR = 0xFFFFE1A9;

    public static final String CHUNJAMUN_MODEL = "chunjamun_model";

    public static final String CHUNJAMUN_PACKAGE_NAME = "com.pelrivik.chunjamun";

    public static final String CHUNJAMUN_SETTING_PREF_NAME = "chunjamun_setting";

    public static final int SIZE_PROBLEM_HANJA = 130;
    public static final int SIZE_PROBLEM_SOUNDMEANS = 60;

    public static final String TABLE_CHUNJAMUN = "tb_contents";       //DB에서 사용할 테이블명

    public static final String USER_DB = "ChunjamunUser.db";

    public static final String STUDY_TYPE = "STUDY_TYPE";

    /** 문제 제시 없는 경우 */
    public static final int PROBLEM_NONE = -1;
    /** [문제제시] 한자문제 */
    public static final int PROBLEM_HANJA = 0;
    /** [문제제시] 음독문제 */
    public static final int PROBLEM_SOUNDMEANS = 1;
    /** [문제제시] 한자, 음독 모두 제시 */
    public static final int PROBLEM_ALL = 2;


}
