/*
 * Pairs a roster entry with an index letter for letter-grouped lists. The letter is the uppercased
 * first character of the name after PinYinUtil.converterFromPinYinSpell, or '#' when that
 * character is not an ASCII letter.
 */
package com.galnovex.sns.im.entity;

import android.text.TextUtils;

import com.galnovex.sns.im.util.common.PinYinUtil;

import java.util.Locale;

public class YMLetterRoster {

    private Character firstLetter;
    private YYRoster roster;

    public YMLetterRoster(YYRoster roster) {
        String name = roster.getName();
        name = PinYinUtil.converterFromPinYinSpell(name);
        String firstCharacter = null;
        // For an empty converted name, firstCharacter stays null and the check below turns it into
        // '#'.
        if(!TextUtils.isEmpty(name)){
            firstCharacter = name.substring(0, 1);
        }
        // The pattern is applied to one character, so it accepts exactly one ASCII letter. A
        // converted name starting with "z" gives 'Z', and one starting with "3" gives '#'.
        if (TextUtils.isEmpty(firstCharacter) || !firstCharacter.matches("^[a-zA-Z]*")) {
            firstCharacter = "#";
        }
        this.roster = roster;
        // Uppercases with the root locale, so ASCII letters keep an ASCII capital.
        firstLetter = firstCharacter.toUpperCase(Locale.ROOT).charAt(0);
    }

    public Character getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(Character letter) {
        firstLetter = letter;
    }

    public YYRoster getRoster() {
        return roster;
    }

    public void setRoster(YYRoster roster) {
        this.roster = roster;
    }
}
