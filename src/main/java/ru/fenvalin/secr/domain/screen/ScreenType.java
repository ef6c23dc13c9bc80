package ru.fenvalin.secr.domain.screen;

/**
 * Codes are ordinals, so inserting or reordering constants changes the code of every later
 * constant.
 */
public enum ScreenType {
    ABOUT_CONFERENCE,
    EVENT,
    FAVORITE,          // избранное
    NAVIGATION,        // навигация
    DRIVE_DIRECTION,   // как доехать
    ABOUT_APP;         // о приложении

    public static ScreenType fromCode(int code) {
        for (ScreenType type : values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        // unknown codes fall back to EVENT
        return EVENT;
    }

    public int getCode() {
        return ordinal();
    }
}
