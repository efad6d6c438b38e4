/*
 * Holds one saved route as id, ctime and an InfoBean tree. InfoBean has a start and an end, both
 * PlaceBean subclasses that add nothing, plus a list of WaypointBean stops. Only the nested beans
 * have setters. Only WaypointBean is marked Serializable, so a waypoint list can be written by
 * Java serialization while RouteHistoryBean itself is not marked Serializable.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;
import java.util.List;

/**
 * Saved route (question/guide-log): start, end and the stations passed, as the app wrote them
 * with question/create-guide.
 */
public class RouteHistoryBean {
    private String id;
    private String ctime;
    /**
     * Null until filled, and getInfo() then returns null, so check it before reading start or end.
     */
    private InfoBean info;

    public String getId() {
        return id;
    }

    public String getCtime() {
        return ctime;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private StartBean start;
        private EndBean end;
        /**
         * Stops between start and end; the list keeps the order it was given in, and it is null
         * until set.
         */
        private List<WaypointBean> waypoint;

        public StartBean getStart() {
            return start;
        }

        public void setStart(StartBean start) {
            this.start = start;
        }

        public EndBean getEnd() {
            return end;
        }

        public void setEnd(EndBean end) {
            this.end = end;
        }

        public List<WaypointBean> getWaypoint() {
            return waypoint;
        }

        public void setWaypoint(List<WaypointBean> waypoint) {
            this.waypoint = waypoint;
        }

        /**
         * A place by its name and coordinates, as text.
         */
        public static class PlaceBean {
            /**
             * Coordinates are strings, so parse lat and lon to double before placing them, for
             * example "31.23" to 31.23.
             */
            private String name;
            private String lat;
            private String lon;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLon() {
                return lon;
            }

            public void setLon(String lon) {
                this.lon = lon;
            }
        }

        /**
         * Adds nothing to PlaceBean, so start and end share the same three fields.
         */
        public static class StartBean extends PlaceBean {
        }

        public static class EndBean extends PlaceBean {
        }

        /**
         * Has lat and lon like PlaceBean, plus zhanId and zhanName, but does not extend it, so
         * code written for a PlaceBean cannot take a waypoint.
         */
        public static class WaypointBean implements Serializable {
            private String lon;
            private String lat;
            private String zhanId;
            private String zhanName;

            public String getLon() {
                return lon;
            }

            public void setLon(String lon) {
                this.lon = lon;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getZhanId() {
                return zhanId;
            }

            public void setZhanId(String zhanId) {
                this.zhanId = zhanId;
            }

            public String getZhanName() {
                return zhanName;
            }

            public void setZhanName(String zhanName) {
                this.zhanName = zhanName;
            }
        }
    }
}
