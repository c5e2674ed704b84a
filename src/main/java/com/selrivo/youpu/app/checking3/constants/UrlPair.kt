package com.selrivo.youpu.app.checking3.constants

// URL 对象（公网和私网）
// ==================== 数据模型 ====================

class UrlPair(val publicUrl: String, val privateUrl: String)
