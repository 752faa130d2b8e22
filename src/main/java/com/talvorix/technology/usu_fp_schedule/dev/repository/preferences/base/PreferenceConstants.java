package com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.base;

/**
 * Shared key names; changing a value orphans data already stored under the old key.
 */
public interface PreferenceConstants {
    /**
     * Имя файла настроек.
     */
    String SETTINGS_KEY = "settings_file";

    /**
     * Suffix constant; its use is not shown here.
     */
    String _KEY = "_KEY";

    String PAYMENT_REQUEST_KEY = "payment_request";
    String USER_TOKEN_KEY = "USER_TOKEN_KEY";
    String THEME_SETTINGS_KEY = "THEME_SETTINGS_KEY";
    String TRIALS_KEY = "TRIALS_KEY";
    String SHOW_DONATION_TIME_KEY = "SHOW_DONATION_TIME_KEY";
    String OPENED_RATES_FILES_KEY = "OPENED_RATES_FILES_KEY";
    // "сохраняем последний выбранный ребенка"
    String LAST_CHOOSE_CHILD_KEY = "LAST_CHOOSE_CHILD_KEY";
    // "сохраняем последний выбранный топик"
    String LAST_TOPIC_SHOW_KEY = "LAST_TOPIC_SHOW_KEY";
    String LOGIN_MODEL_KEY = "LOGIN_MODEL_KEY";
    String APP_RATE_TIME_KEY = "APP_RATE_TIME_KEY";

    /*** Константа для конфигурации с сервера ***/
    String SERVER_CONFIGS_KEY = "SERVER_CONFIGS_KEY";


    /**
     * Флаговая переменная, необходимая для определения первого входа в приложение.
     */
    String FIRST_ENTRY_FLAG_KEY = "FIRST_ENTRY_FLAG_KEY";

}
