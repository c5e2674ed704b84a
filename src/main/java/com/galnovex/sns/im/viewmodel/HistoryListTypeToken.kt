/*
 * Gives Gson the ArrayList<String> type needed to decode stored search history.
 */
package com.galnovex.sns.im.viewmodel

import com.google.gson.reflect.TypeToken

class HistoryListTypeToken : TypeToken<ArrayList<String>>()
