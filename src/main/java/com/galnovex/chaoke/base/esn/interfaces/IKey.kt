package com.galnovex.chaoke.base.esn.interfaces

/**
 * Key规范
 * 小写组成单词，单词使用 . 分割
 * 包含模块含义的，使用 :xxx:yyy 表示
 * 具有功能性质的，使用#+单词结尾
 * 例如：
 * app:main - 主模块的主页面
 * app:main:user - 主模块的用户Fragment
 * app:main:user#base - 主模块的里面的用户类的默认界面
 */
interface IKey {
    /**
     * The format above is not checked here; each implementation keeps to it.
     */
    val key: String
}
