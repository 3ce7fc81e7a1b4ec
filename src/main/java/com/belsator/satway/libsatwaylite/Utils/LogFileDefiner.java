package com.belsator.satway.libsatwaylite.Utils;

import com.belsator.satway.libsatwaylite.Activity.InfoActivity;

import ch.qos.logback.core.PropertyDefinerBase;

/**
 * Gives assets/logback.xml the log file that the info menu's Send log row mails.
 */
public class LogFileDefiner extends PropertyDefinerBase {

    @Override
    public String getPropertyValue() {
        // Same path the Send log row attaches, so the mailed file is this log.
        return InfoActivity.PATH_LOCATION_LOG;
    }
}
