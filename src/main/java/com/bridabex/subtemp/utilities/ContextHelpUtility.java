package com.bridabex.subtemp.utilities;

public class ContextHelpUtility {
    private static ContextHelpUtility instance;

    public static String fragmentStr;

    public final int CONTEXT_HELP_SEVERAL_TIMES_LIMIT = 3;

    /**
     * Each constant's value equals its declaration position: 0 for Never through 3 for Always.
     */
    public enum ContextHelpFrequency {
        Never(0),
        Once(1),
        Several(2),
        Always(3);

        private int value;

        private ContextHelpFrequency(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Created on the first call and kept in the static field afterwards.
     */
    public static ContextHelpUtility getInstance (){
        if (ContextHelpUtility.instance == null) {
            ContextHelpUtility.instance = new ContextHelpUtility();
        }
        return ContextHelpUtility.instance;
    }

}
