/*
 * Wraps a map from date strings to integer day codes and turns it into a list of WorkAndRest
 * entries, one per map entry, in the map's iteration order.
 */
package com.selrivo.youpu.app.schedule.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Attends {

    private Map<String, Integer> data;

    public Attends(Map<String, Integer> data) {
        this.data = data;
    }

    public List<WorkAndRest> getWorkRestList() {
        // Returns null rather than an empty list when the map is null or empty, so callers must
        // check for null.
        if (data == null || data.size() == 0) return null;
        List<WorkAndRest> workAndRests = new ArrayList<>(data.size());
        for (Map.Entry<String, Integer> entry : data.entrySet()) {
            workAndRests.add(new WorkAndRest(entry.getKey(), entry.getValue()));
        }
        return workAndRests;
    }

    public static class WorkAndRest {

        /**
         * These are the code values meant for workOrRest: 0 for work and 1 for rest.
         */
        public static int WORK = 0;
        public static int REST = 1;

        private String date;
        private int workOrRest;

        public WorkAndRest(String date, int workOrRest) {
            this.date = date;
            this.workOrRest = workOrRest;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getWorkOrRest() {
            return workOrRest;
        }

        public void setWorkOrRest(int workOrRest) {
            this.workOrRest = workOrRest;
        }
    }
}
