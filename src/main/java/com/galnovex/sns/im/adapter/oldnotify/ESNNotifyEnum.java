/*
 * Defines the notification categories that the old notification list can render. The adapter uses
 * each constant's ordinal as a list view type and as a cache key, and valueOf(int) maps an ordinal
 * back to its constant.
 */
package com.galnovex.sns.im.adapter.oldnotify;

public enum ESNNotifyEnum {
    team,
    space,
    dynamic,
    micropost,
    system,
    moreMark,
    undefined;

    /**
     * Returns the constant whose ordinal equals i, and undefined for every other value. For
     * example, 5 gives moreMark, while -1, 6 or 42 all give undefined.
     */
    public static ESNNotifyEnum valueOf(int i) {
        if (team.ordinal() == i) {
            return team;
        } else if (space.ordinal() == i) {
            return space;
        } else if (dynamic.ordinal() == i) {
            return dynamic;
        } else if (micropost.ordinal() == i) {
            return micropost;
        } else if (system.ordinal() == i) {
            return system;
        } else if (moreMark.ordinal() == i) {
            return moreMark;
        } else {
            return undefined;
        }
    }
}
