/*
 * Holds a Switches object carrying one flowAD flag; Switches is a non-static inner class, so each
 * instance needs an enclosing InitData.
 */
package com.pelvolio.net.model;

public class InitData {
    private Switches switches;

    public void setSwitches(Switches switches) {
        this.switches = switches;
    }

    public Switches getSwitches() {
        return switches;
    }

    public class Switches {
        private boolean flowAD;
        public void setFlowAD(boolean flowAD){
            this.flowAD = flowAD;
        }
        public boolean getFlowAd(){
            return flowAD;
        }
    }



}
