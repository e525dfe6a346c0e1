// Stand-in for the Joomob ad SDK's ad type enum (an outside SDK, not rebuilt): the type the code reads.
package com.joomob;

public class JMobEnum {

    public enum JMobTypeMode {
        JM_TYPE_INTERST(1);

        private final int type;

        JMobTypeMode(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
