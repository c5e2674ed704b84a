package com.galnovex.chaoke.base.esn.events;

/**
 * 切换语言
 */
public class OnChangeLanguageEvent {

}
