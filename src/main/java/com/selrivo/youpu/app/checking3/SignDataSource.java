/*
 * Supplies a list of item strings, resolves a tag to a string, and returns an untyped entry list.
 */
package com.selrivo.youpu.app.checking3;

import java.util.List;

public interface SignDataSource {
    List<String> getItems();

    String resolve(String tag);

    List getEntries();
}
