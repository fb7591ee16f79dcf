package com.beltevel.myradio.neu.bean;

/**
 * Status codes of the Neusoft (QDrive) link, as sent to and read from the head unit. Each fromX
 * returns null for a code it does not know.
 */
public class NeuStatus {

    public enum Result {
        SUCCESS(0), FAILURE(1);
        private final int status;

        Result(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    public enum More {
        NO_MORE(0), HAS_MORE(1);
        private final int status;

        More(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public static More fromBoolean(boolean hasMore) {
            return hasMore ? HAS_MORE : NO_MORE;
        }
    }

    /**
     * Where the playing program came from; sent with each list row and echoed back by play.
     */
    public enum Source {
        NONE(0), RADIO(1), SELECTION(2), HISTORY(3), OFFLINE_ALBUM(4), OFFLINE_PROGRAM(5);
        private final int source;

        Source(int source) {
            this.source = source;
        }

        public int getSource() {
            return source;
        }

        public static Source fromSource(int source) {
            for (Source s : values()) {
                if (s.source == source) {
                    return s;
                }
            }
            return null;
        }
    }

    /**
     * Type of a history item: the host's "0" album audio or "3" radio (PGC).
     */
    public enum RType {
        ALBUM(0), PGC(3);
        private final int type;

        RType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public static RType fromType(int type) {
            for (RType t : values()) {
                if (t.type == type) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * The answer to the mobile-data prompt: CONFIRM plays this once, CONFIRM2 always.
     */
    public enum Dialog {
        CANCEL(0), CONFIRM(1), CONFIRM2(2);
        private final int status;

        Dialog(int status) {
            this.status = status;
        }

        public static Dialog fromStatus(int status) {
            for (Dialog d : values()) {
                if (d.status == status) {
                    return d;
                }
            }
            return null;
        }
    }

    public enum Player {
        PLAY(0), PAUSE(1);
        private final int status;

        Player(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public static Player fromStatus(int status) {
            for (Player p : values()) {
                if (p.status == status) {
                    return p;
                }
            }
            return null;
        }
    }

    public enum List {
        FIRST(0), LAST(1);
        private final int status;

        List(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    public enum Error {
        WEAK_NETWORK(1);
        private final int status;

        Error(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * kaolaexit: the controller already skips code 1, so 0 is the exit.
     */
    public enum Koala {
        EXIT(0);
        private final int status;

        Koala(int status) {
            this.status = status;
        }

        public static Koala fromStatus(int status) {
            for (Koala k : values()) {
                if (k.status == status) {
                    return k;
                }
            }
            return null;
        }
    }
}
