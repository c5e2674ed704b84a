package com.selrivo.youpu.app.c;

/**
 * 约车订单列表：与用车记录是同一份本机记录。
 */
public class BookCarOrderListActivity extends BookCarRecordActivity {
}
