// Stand-in for com.haibin:calendarview (the app's customised fork; not on Maven Central): the
// fork's minified month-view hooks (l) that its month pager calls on each page.
package com.haibin.calendarview;

public interface l {
    void a();

    void b();
}
