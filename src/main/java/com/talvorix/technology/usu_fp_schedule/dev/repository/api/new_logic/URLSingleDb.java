/*
 * Central source of the server addresses the app calls: each getter picks the production or test
 * host at call time from a stored user preference, read through the Application singleton by
 * isTestServerConfigs, and appends a path. Fixed document and video links are plain strings, and
 * the API key is chosen the same way from a version-keyed table. Static fields built from
 * getMainUrl or getChatUrl are evaluated once at class initialization, so they keep whichever
 * environment was active then, while the get...Url methods follow later changes. Three setters let
 * callers overwrite stored links for the rest of the process.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;

import java.util.HashMap;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members; the first access runs the static initializers, which call getMainUrl
 * and getChatUrl and thus read the server preference through Application, so that instance must be
 * obtainable at that moment.
 */
public class URLSingleDb {

    //region url constants
    public static final String TEST_MAIN_URL = "https://api-test.classbook.example";
    /**
     * Each TEST_* host pairs with the PROD_* host of the same suffix, and the get...Url methods
     * below choose one of each pair.
     */
    public static final String TEST_CHAT_URL = "https://chat-test.classbook.example";
    public static final String TEST_FS_URL = "https://fs-test.classbook.example";
    public static final String TEST_STREAM_URL = "https://online-test.videolessons.example";
    public static final String TEST_QUIZ_URL = "https://api-quiz-test.classbook.example";
    public static final String TEST_TESTS_URL = "https://quiz-schoolboy-test.classbook.example";
    public static final String PROD_MAIN_URL = "https://api.classbook.example";
    public static final String PROD_CHAT_URL = "https://chat.classbook.example";
    public static final String PROD_FS_URL = "https://fs.classbook.example";
    public static final String PROD_STREAM_URL = "https://online.videolessons.example";
    public static final String PROD_QUIZ_URL = "https://api-quiz.classbook.example";
    public static final String PROD_TESTS_URL = "https://quiz-schoolboy.classbook.example";
    /**
     * DIARY_URL, SUPPORT_URL and DONATION_URL have no test counterpart here, so no getter switches
     * them by environment.
     */
    public static final String DIARY_URL = "https://diary.classbook.example";
    public static final String SUPPORT_URL = "https://helpdesk.example/servicedesk/customer/portal/3";
    public static final String DONATION_URL = "https://classbook.example/#/donate";
    //endregion

    //region statics injection
    static Logger LOG = LoggerFactory.getLogger(URLSingleDb.class);
    //endregion

    //region keys
    protected static final String TEST_API_KEY = "YOUR_TEST_API_KEY";

    /**
     * Maps an app version string to its API key; the double-brace form builds an anonymous HashMap
     * subclass filled once at class load, and getApiKey reads only the "3.43.2" entry.
     */
    protected static final HashMap<String, String> API_KEYS = new HashMap<String, String>() {{
        put("3.42.0", "YOUR_API_KEY_3_42_0");
        put("3.42.1", "YOUR_API_KEY_3_42_1");
        put("3.42.2", "YOUR_API_KEY_3_42_2");
        put("3.42.3", "YOUR_API_KEY_3_42_3");
        put("3.42.4", "YOUR_API_KEY_3_42_4");
        put("3.42.5", "YOUR_API_KEY_3_42_5");
        put("3.43.0", "YOUR_API_KEY_3_43_0");
        put("3.43.1", "YOUR_API_KEY_3_43_1");
        put("3.43.2", "YOUR_API_KEY_3_43_2");
        put("3.43.3", "YOUR_API_KEY_3_43_3");
        put("3.43.4", "YOUR_API_KEY_3_43_4");
        put("3.43.5", "YOUR_API_KEY_3_43_5");
    }};
    //endregion

    //region preset endpoints
    public static String REFRESH_URL = getMainUrl() + "/refresh";
    public static String POLICY_URL = "https://classbook.example/policy.pdf";
    /**
     * Unlike getPolicyPostUrl, which rebuilds the same address on every call, this value is fixed
     * at class initialization and does not follow a later switch between test and production
     * servers.
     */
    public static String POLICY_URL_POST = getMainUrl() + "/policy";
    public static String OFFER_URL = "https://classbook.example/oferta.pdf";
    public static String LOGIN_INSTRUCTIONS_URL = "https://classbook.example/download/android/login.mp4";
    public static String PARENT_USER_MANUAL = "https://classbook.example/attitude_parent.pdf";
    public static String TEACHER_USER_MANUAL = "https://classbook.example/attitude_teacher.pdf";
    public static String SCHOOLBOY_USER_MANUAL = "https://classbook.example/attitude_schoolboy.pdf";
    /**
     * Starts with the main host chosen at class load; setPolicyPdfUrl may later replace it, and
     * getPolicyPdfUrl returns whatever was stored last.
     */
    public static String POLICY_PDF_URL = getMainUrl() + "/policy/policy.pdf";
    /**
     * Like REFRESH_URL above, these derived endpoints keep the host that was active when the class
     * was initialized.
     */
    public static String CREATE_COLUMN_URL = getMainUrl() + "/v1/1/Column/Create";
    public static String RATE_VALUE_URL = getMainUrl() + "/v1/1/RateValue";
    public static String CONFIRM_EMAIL_URL = getMainUrl() + "/v1/ConfirmEmail";
    /**
     * Built from the chat host at class load; setInnviteChatUrl can overwrite it, and
     * getInnviteChatUrl returns the stored value rather than a fresh getChatUrl result.
     */
    public static String INNVITE_CHAT_URL = getChatUrl() + "/invite";
    public static String howConfirmPasswordTeacher = "https://classbook.example/download/How_to_confirm_password_for_teachers.pdf";
    public static String howConfirmPasswordParent = "https://classbook.example/download/How_to_confirm_password_for_parents.pdf";
    public static String howRestoreAccessParent = "https://classbook.example/download/Restoring_access_to_the_electronic_diary_for_parents.mp4";
    public static String howWorkWithAppForParent = "https://classbook.example/download/Start_of_work_of_parents_in_system_Edina_shkola.mp4";
    public static String howWorkWithGoogleMeetForTeacher = "https://classbook.example/download/%D0%93%D1%83%D0%B3%D0%BB_%D0%BC%D1%96%D1%82_%D0%B2_%D0%BC%D0%BE%D0%B1%D1%96%D0%BB%D1%8C%D0%BD%D1%96%D0%B9_%D0%B2%D0%B5%D1%80%D1%81%D1%96%D1%97_%D0%B4%D0%BB%D1%8F_%D0%B2%D1%87%D0%B8%D1%82%D0%B5%D0%BB%D1%8F.pdf";
    public static String howWorkWithGoogleMeetForTeacherVideo = "https://classbook.example/download/%D0%AF%D0%BA_%D0%B2%D1%87%D0%B8%D1%82%D0%B5%D0%BB%D1%8C_%D0%BC%D0%BE%D0%B6%D0%B5_%D0%BF%D1%80%D0%B0%D1%86%D1%8E%D0%B2%D0%B0%D1%82%D0%B8_%D0%B7_%D0%BE%D0%BD%D0%BB%D0%B0%D0%B9%D0%BD_%D1%83%D1%80%D0%BE%D0%BA%D0%B0%D0%BC%D0%B8_%D0%B2_%D1%81%D0%B5%D1%80%D0%B2%D1%96%D1%81%D1%96_%D0%B3%D1%83%D0%B3%D0%BB_%D0%BC%D1%96%D1%82_%D0%B2_%D0%BC%D0%BE%D0%B1%D1%96%D0%BB%D1%8C%D0%BD%D0%BE%D0%BC%D1%83_%D0%B7%D0%B0%D1%81%D1%82%D0%BE%D1%81%D1%83%D0%BD%D0%BA%D1%83_%D0%84%D0%A8.mp4";
    public static String howWorkWithGoogleMeetForStudent = "https://classbook.example/download/%D0%93%D1%83%D0%B3%D0%BB_%D0%BC%D1%96%D1%82_%D0%B2_%D0%BC%D0%BE%D0%B1%D1%96%D0%BB%D1%8C%D0%BD%D1%96%D0%B9_%D0%B2%D0%B5%D1%80%D1%81%D1%96%D1%97_%D0%B4%D0%BB%D1%8F_%D1%83%D1%87%D0%BD%D1%8F.pdf";
    public static String howWorkWithGoogleMeetForStudentVideo = "https://classbook.example/download/%D0%AF%D0%BA_%D1%83%D1%87%D0%B5%D0%BD%D1%8C_%D0%BC%D0%BE%D0%B6%D0%B5_%D0%B4%D0%BE%D0%BB%D1%83%D1%87%D0%B0%D1%82%D0%B8%D1%81%D1%8F_%D0%B4%D0%BE_%D0%BE%D0%BD%D0%BB%D0%B0%D0%B9%D0%BD_%D1%83%D1%80%D0%BE%D0%BA%D1%96%D0%B2_%D1%87%D0%B5%D1%80%D0%B5%D0%B7_%D1%81%D0%B2%D1%96%D0%B9_%D0%B5%D0%BB%D0%B5%D0%BA%D1%82%D1%80%D0%BE%D0%BD%D0%BD%D0%B8%D0%B9_%D1%89%D0%BE%D0%B4%D0%B5%D0%BD%D0%BD%D0%B8%D0%BA_%D0%B2_%D1%81%D0%B8%D1%81%D1%82%D0%B5%D0%BC%D1%96_%D0%84%D0%A8.mp4";
    public static String MEET_PERMISSIONS_ALLOW_URL = "https://meetpermissions.classbook.example/";
    public static String MEET_PERMISSIONS_DENIED_URL = "https://meetpermissions.classbook.example/?error=access_denied";
    //endregion

    //region get statics endpoints
    public static String getApikeyForURL() {
        // Produces a fragment such as ?apiKey=<key> that begins with a question mark, so it fits
        // only a URL that has no query yet; each call re-evaluates getApiKey and its environment
        // check.
        return "?apiKey=" + getApiKey();
    }

    /**
     * Protected so classes outside the package cannot instantiate it unless they subclass it, and
     * subclasses also see the protected key constants.
     */
    protected URLSingleDb() {
    }

    public static String getLoginUrl() {
        return getMainUrl() + "/login";
    }

    public static String getResetUrl() { return getMainUrl() + "/reset";}

    public static String getRegisterUrl() {
        return getMainUrl() + "/register";
    }

    public static String getParentUserManual() {
        return PARENT_USER_MANUAL;
    }

    public static String getProfileUrl() {
        return getMainUrl() + "/profile";
    }

    /**
     * Starts from the production key stored under "3.43.2" and swaps in TEST_API_KEY when the
     * test-server preference is on; the version in the log message is the same literal, not a
     * value read at runtime, and the preference is read twice, once to choose and once to log.
     */
    public static String getApiKey() {
        String key = API_KEYS.get("3.43.2");

        if (isTestServerConfigs()) {
            key = TEST_API_KEY;
        }
        LOG.info(String.format("is test %b app version %s", isTestServerConfigs(), "3.43.2"));
        return key;
    }

    /**
     * Reads a nested link object by name and returns its Href string. A missing entry or one that
     * is not a JSON object yields the placeholder "_", while an object without Href yields the
     * empty string from optString, so callers must tell these two outcomes apart; a null mainLinks
     * throws a NullPointerException.
     */
    public static String getLink(JSONObject mainLinks, String linkName) throws Exception {
        JSONObject object = mainLinks.optJSONObject(linkName);
        if (object == null)
            return "_";
        return object.optString("Href");
    }

    /**
     * Returns the value built once at class load, not a fresh getMainUrl result.
     */
    public static String getRefreshTokenUrl() {
        return REFRESH_URL;
    }

    public static String getPolicyUrl() {
        return POLICY_URL;
    }

    public static String getPolicyPdfUrl() {
        return POLICY_PDF_URL;
    }

    /**
     * Replaces the stored link for every later caller in the process; the value is not checked, so
     * a null passed here is what getPolicyPdfUrl will return.
     */
    public static void setPolicyPdfUrl(String url) {
        POLICY_PDF_URL = url;
    }

    /**
     * Resolved on each call, unlike the fixed fields, so it follows the current environment.
     */
    public static String getGetCurrentVersionUrl() {
        return getMainUrl() + "/app/android";
    }

    public static String getPaymentVersionUrl() {
        return getMainUrl() + "/pay/android";
    }

    public static String getFeedbackUrl() {
        return getMainUrl() + "/v1/1/feedback";
    }

    public static String getSingInUrl() {
        return getMainUrl() + "/signIn";
    }

    public static String getOfferUrl() {
        return OFFER_URL;
    }

    public static void setOfferUrl(String url) {
        OFFER_URL = url;
    }

    public static String getGetChatProfileUrl() {
        return getChatUrl() + "/profile";
    }


    public static String getInnviteChatUrl() {
        return INNVITE_CHAT_URL;
    }

    public static void setInnviteChatUrl(String url) {
        INNVITE_CHAT_URL = url;
    }

    public static String getTeacherUserManual() {
        return TEACHER_USER_MANUAL;
    }

    public static String getSchoolboyUserManual() {
        return SCHOOLBOY_USER_MANUAL;
    }

    /**
     * Same pattern as getMainUrl, for the streaming host.
     */
    public static String getStreamUrl() {
        String url = PROD_STREAM_URL;

        if (isTestServerConfigs()) {
            url = TEST_STREAM_URL;
        }
        LOG.info(String.format("is test %b server:%s", isTestServerConfigs(), url));
        return url;
    }

    /**
     * Chooses the base host for most API endpoints on each call and logs the choice at info level,
     * so every derived URL getter writes one log line per call. Example: with the preference true,
     * getLoginUrl returns TEST_MAIN_URL followed by /login.
     */
    public static String getMainUrl() {
        String url = PROD_MAIN_URL;

        if (isTestServerConfigs()) {
            url = TEST_MAIN_URL;
        }
        LOG.info(String.format("is test %b server:%s", isTestServerConfigs(), url));
        return url;
    }

    public static String getFSUrl() {
        String url = PROD_FS_URL;

        if (isTestServerConfigs()) {
            url = TEST_FS_URL;
        }
        LOG.info(String.format("is test %b server:%s", isTestServerConfigs(), url));
        return url;
    }

    public static String getChatUrl() {
        String url = PROD_CHAT_URL;

        if (isTestServerConfigs()) {
            url = TEST_CHAT_URL;
        }
        LOG.info(String.format("is test %b server:%s", isTestServerConfigs(), url));
        return url;
    }

    /**
     * The tests and quiz hosts are separate pairs, both switched by the same preference.
     */
    public static String getTestsUrl() {
        String url = PROD_TESTS_URL;
        if (isTestServerConfigs()) {
            url = TEST_TESTS_URL;
        }
        LOG.info(String.format("is test %b server:%s", isTestServerConfigs(), url));
        return url;
    }

    public static String getQuizUrl() {
        String url = PROD_QUIZ_URL;

        if (isTestServerConfigs()) {
            url = TEST_QUIZ_URL;
        }
        LOG.info(String.format("is test %b server:%s", isTestServerConfigs(), url));
        return url;
    }

    /**
     * True selects the TEST_* hosts and the test API key; the preference is read on every call
     * rather than cached, so switching it affects all getters from their next call on, but not the
     * fields fixed at class load.
     */
    public static boolean isTestServerConfigs() {
        return Application.getInstance().getUserPreferenceHelper().getServerConfigs();
    }

    public static String getPolicyPostUrl() {
        return getMainUrl() + "/policy";
    }

    public static String getAbsentTypesUrl() {
        return getMainUrl() + "/v1/MedicalCertificateTypes";
    }

    /**
     * Grades below 5 get the first video and all others the second: grade 4 gives the 1_4 file,
     * grade 5 the 5_12 file; zero, negative and values above 12 are not rejected and fall into the
     * same two branches.
     */
    public static String getParentDiaryVideoInstructionUrl(int grade) {
        if (grade < 5) {
            return "https://classbook.example/download/android/create_schedule_1_4.mp4";
        } else {
            return "https://classbook.example/download/android/create_schedule_5_12.mp4";
        }
    }

    /**
     * Returns a fixed folder address ending in a slash, so appending a file name yields a path
     * inside that folder.
     */
    public static String getPolicyWebUrl() {
        return "https://classbook.example/static/media/policy/";
    }
    //endregion
}
