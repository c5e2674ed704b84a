package com.galnovex.sns.im.constants;

/**
 * Base of the XiaoYou (voice assistant) managers. It holds no members yet: XYManager extends it
 * and keeps its own state.
 */
public class XYConsts {
}
