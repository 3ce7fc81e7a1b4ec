/*
 * Thin wrappers over an SLF4J Logger that forward info and error messages only while the static
 * ENABLE flag is true, some overloads joining a class label and the message with a space.
 */
package com.belsator.satway.libsatwaylite.Utils;

import org.slf4j.Logger;

public class AppLog {

    /**
     * Nothing in this class reassigns the flag, so every call currently logs; setting it false
     * would silence all overloads at once.
     */
    private static boolean ENABLE = true;

    public static void info(Logger myLog, String message){
        if (ENABLE)
            myLog.info(message);
    }

    public static void info(Logger myLog, String classStr, String message){
        if (ENABLE)
            myLog.info(classStr+" "+message);
    }

    public static void error(Logger myLog, String classStr, String message){
        if (ENABLE)
            myLog.error(classStr+" "+message);
    }

    public static void error(Logger myLog, String message, Exception ex){
        if (ENABLE)
            myLog.error(message, ex);
    }

    /**
     * Here the label comes after the message, unlike the two-string info and error overloads where
     * it comes first.
     */
    public static void error(Logger myLog, String message, String classStr, Exception ex){
        if (ENABLE)
            myLog.error(message + " " + classStr, ex);
    }

    public static void error(Logger myLog, String message){
        if (ENABLE)
            myLog.error(message);
    }

}
