/*
 * Picks theme, style and color resource IDs for the current light or dark mode of the app. Almost
 * every getter asks Application.getInstance().isDarkMode() on each call, so the result follows the
 * mode as it is now and is never cached. The styles array holds the two base themes, light at
 * index 0 and dark at index 1. The two card maps are keyed by those same base IDs, so an ID from
 * getStyle() can go straight into getCardViewSelectedStyle or getCardViewStyle to get the matching
 * card style.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils;

import android.app.AlertDialog;
import android.os.Build;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class StyleUtil {

    /**
     * Index 0 is light and index 1 is dark, and getStyle() depends on this order.
     */
    public static int[] styles = new int[]{
            R.style.BaseAppStyleLight, R.style.BaseAppStyleDark,
    };

    /**
     * Maps a base theme ID to three card styles in fixed positions: not selected at 0, selected at
     * 1 and secondary at 2. getCardViewSelectedStyle reads only positions 0 and 1.
     */
    public static HashMap<Integer, List<Integer>> cardsSelectedStyles = new HashMap<Integer, List<Integer>>() {
        {
            put(styles[0], Arrays.asList(R.style.CardNotSelectedThem_Light,  R.style.CardSelectedThem_Light, R.style.SecondaryCardThem_Light));
            put(styles[1], Arrays.asList(R.style.CardNotSelectedThem_Dark,  R.style.CardSelectedThem_Dark, R.style.SecondaryCardThem_Dark));
        }};

    /**
     * Maps a base theme ID to two card styles: primary at 0 and secondary at 1. A theme's
     * selected-card style also serves as its primary card style.
     */
    public static HashMap<Integer, List<Integer>> cardsStyles = new HashMap<Integer, List<Integer>>() {
        {
            put(styles[0], Arrays.asList(R.style.CardSelectedThem_Light, R.style.SecondaryCardThem_Light));
            put(styles[1], Arrays.asList(R.style.CardSelectedThem_Dark, R.style.SecondaryCardThem_Dark));
        }};

    public static int getStyle() {
        int themId;
        if (Application.getInstance().isDarkMode())
            themId = getStyle(1);
        else
            themId = getStyle(0);
        return themId;
    }

    /**
     * Only 0 and 1 are valid, and any other value throws ArrayIndexOutOfBoundsException.
     */
    public static int getStyle(int type) {
        return styles[type];
    }

    /**
     * Expects a base theme ID as returned by getStyle(). For example, BaseAppStyleDark with
     * isSelectedCard true gives CardSelectedThem_Dark, and with false gives
     * CardNotSelectedThem_Dark. An ID that is not a key in cardsSelectedStyles comes back
     * unchanged, so passing in a card style returns that same card style.
     */
    public static int getCardViewSelectedStyle(int style, boolean isSelectedCard) {
        List<Integer> list = cardsSelectedStyles.get(style);
        if (list != null && !list.isEmpty()) {
            if (isSelectedCard) {
                style = list.get(1);
            } else {
                style = list.get(0);
            }
        }
        return style;
    }

    /**
     * Does the same lookup as getCardViewSelectedStyle, but against cardsStyles. BaseAppStyleLight
     * with isPrimaryCard true gives CardSelectedThem_Light, and with false gives
     * SecondaryCardThem_Light. An unknown ID is returned as it is.
     */
    public static int getCardViewStyle(int style, boolean isPrimaryCard) {
        List<Integer> list = cardsStyles.get(style);
        if (list != null && !list.isEmpty()) {
            if (isPrimaryCard) {
                style = list.get(0);
            } else {
                style = list.get(1);
            }
        }
        return style;
    }

    public static int getProfileFragmentStyle() {
        int themId;
        if (Application.getInstance().isDarkMode())
            themId = R.style.ProfileThemDark;
        else
            themId = R.style.ProfileThemLight;
        return themId;
    }

    public static int getChatTopicsFragmentStyle() {
        int themId;
        if (Application.getInstance().isDarkMode())
            themId = R.style.ChatTopicsFragmentThemDark;
        else
            themId = R.style.ChatTopicsFragmentThemLight;
        return themId;
    }

    public static int getChatTheme() {
        int themId;
        if (Application.getInstance().isDarkMode())
            themId = R.style.ChatThemDark;
        else
            themId = R.style.ChatThemLight;
        return themId;
    }

    /**
     * Returns the same two styles as getChatTopicsFragmentStyle.
     */
    public static int getLessonTopicStyle() {
        int themId;
        if (Application.getInstance().isDarkMode())
            themId = R.style.ChatTopicsFragmentThemDark;
        else
            themId = R.style.ChatTopicsFragmentThemLight;
        return themId;
    }


    /**
     * Resolves to the same base theme as getStyle(), and so do getChatContactsStyle,
     * getLoginStyle, getChangeAppointmentStyle and getPopupSwipeInfoStyle.
     */
    public static int getBottomSheetStyle() {
        int themId;
        if (Application.getInstance().isDarkMode())
            themId = R.style.BaseAppStyleDark;
        else
            themId = R.style.BaseAppStyleLight;
        return themId;
    }


    public static int getSettingFragmentStyle() {
        int themId;
        if (Application.getInstance().isDarkMode())
            themId = R.style.ChildSettingsActivityThemDark;
        else
            themId = R.style.ChildSettingsActivityThemLight;
        return themId;
    }

    public static int getChatContactsStyle() {
        int themId;
        if (Application.getInstance().isDarkMode())
            themId = R.style.BaseAppStyleDark;
        else
            themId = R.style.BaseAppStyleLight;
        return themId;
    }

    public static int getRatePagerStyle() {
        int themId;
        if (Application.getInstance().isDarkMode())
            themId = R.style.RatePagerThemDark;
        else
            themId = R.style.RatePagerThemLight;
        return themId;
    }

    /**
     * The kind of value depends on the platform level: it is either an AlertDialog framework theme
     * constant or one of the app's own style resource IDs. The app styles apply only above
     * KITKAT_WATCH.
     */
    public static int getDataPickerStyle() {
        int themId;
        // Older platforms fall back to the built-in Holo dialog themes
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            if (Application.getInstance().isDarkMode())
                themId = AlertDialog.THEME_HOLO_DARK;
            else
                themId = AlertDialog.THEME_HOLO_LIGHT;
        } else if (Application.getInstance().isDarkMode())
            themId = R.style.DataPickerDialogThem_Dark;
        else
            themId = R.style.DataPickerDialogThem_Light;
        return themId;
    }

    public static int getLoginStyle() {
        int themId;
        if (Application.getInstance().isDarkMode())
            themId = R.style.BaseAppStyleDark;
        else
            themId = R.style.BaseAppStyleLight;
        return themId;
    }

    public static int getMainPageStyle() {
        int themId;
        if (Application.getInstance().isDarkMode())
            themId = R.style.MainPageThemDark;
        else
            themId = R.style.MainPageThemLight;
        return themId;
    }

    public static int getChildCardStyle() {
        int themId;
        if (Application.getInstance().isDarkMode())
            themId = R.style.ChildRateCardThem_Dark;
        else
            themId = R.style.ChildRateCardThem_Light;
        return themId;
    }

    public static int getChangeAppointmentStyle() {
        int themId;
        if (Application.getInstance().isDarkMode())
            themId = R.style.BaseAppStyleDark;
        else
            themId = R.style.BaseAppStyleLight;
        return themId;
    }

    public static int getPopupMenuStyle() {
        int themId;
        if (Application.getInstance().isDarkMode())
            themId = R.style.PopupMenuDark;
        else
            themId = R.style.PopupMenuLight;
        return themId;
    }

    public static int getPopupSwipeInfoStyle() {
        int themId;
        if (Application.getInstance().isDarkMode())
            themId = R.style.BaseAppStyleDark;
        else
            themId = R.style.BaseAppStyleLight;
        return themId;
    }

    /**
     * Returns a color resource ID, not a packed color value, so it must be resolved through
     * Resources before it is used as a color.
     */
    public static int getPrimaryColor() {
        int color;
        if (Application.getInstance().isDarkMode())
            color = R.color.primary_color_dark;
        else
            color = R.color.primary_color_light;
        return color;
    }

    /**
     * Also returns a resource ID, which is resolved the same way as the one from getPrimaryColor.
     */
    public static int getOrangeAccentColor() {
        int color;
        if (Application.getInstance().isDarkMode())
            color = R.color.orange_action_in_dark;
        else
            color = R.color.orange_action_in_light;
        return color;
    }
}
