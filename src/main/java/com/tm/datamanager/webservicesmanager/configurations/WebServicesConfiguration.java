/*
 * Mutable settings object that requests share: the list of base URLs and their display names, the
 * selected base and name, flags for dummy answers, cookies and file logging, Volley retry values,
 * an optional certificate handler and an in-memory request log. CustomRequest reads the selected
 * base for every URL and appends its log lines to bufferLog.
 */
package com.tm.datamanager.webservicesmanager.configurations;

import com.android.volley.DefaultRetryPolicy;
import com.tm.datamanager.webservicesmanager.certifieds.BaseCertified;

public class WebServicesConfiguration {

    /**
     * Names are matched to URLs by index; the test expects choosing LOCAL to select
     * ENVIRONMENTS[0].
     */
    private String[] ENVIRONMENTS, ENVIRONMENTS_NAMES;
    /**
     * environment is the base URL that CustomRequest puts in front of every service path; FILE_LOG
     * is a file name under external storage.
     */
    private String environment, environmentName, FILE_LOG;
    private boolean DUMMY, SAVECOOKIES, SHOW_REQUEST_LOGS_FILE;
    /**
     * These keep Volley's DefaultRetryPolicy defaults until set; the test expects setTIMEOUT to
     * show up on a queued request's retry policy.
     */
    private int TIMEOUT = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
    private int ATTEMPTS = DefaultRetryPolicy.DEFAULT_MAX_RETRIES;
    private float BACKOFFMULTIPLIER = DefaultRetryPolicy.DEFAULT_BACKOFF_MULT;
    private BaseCertified certified;

    /**
     * printRequest appends one line per call, and LogDialog shows the text as it stands.
     */
    public StringBuilder bufferLog = new StringBuilder();

    public String[] getENVIRONMENTS() {
        return ENVIRONMENTS;
    }

    public void setENVIRONMENTS(String[] ENVIRONMENTS) {
        this.ENVIRONMENTS = ENVIRONMENTS;
    }

    public String[] getENVIRONMENTS_NAMES() {
        return ENVIRONMENTS_NAMES;
    }

    public void setENVIRONMENTS_NAMES(String[] ENVIRONMENTS_NAMES) {
        this.ENVIRONMENTS_NAMES = ENVIRONMENTS_NAMES;
    }

    public String getEnvironment() {
        return environment;
    }

    /**
     * Must be set before any CustomRequest builds its URL, because a null base would be joined as
     * the text null.
     */
    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getEnvironmentName() {
        return environmentName;
    }

    public void setEnvironmentName(String environmentName) {
        this.environmentName = environmentName;
    }

    public boolean isDUMMY() {
        return DUMMY;
    }

    public void setDUMMY(boolean DUMMY) {
        this.DUMMY = DUMMY;
    }

    public boolean isSAVECOOKIES() {
        return SAVECOOKIES;
    }

    public void setSAVECOOKIES(boolean SAVECOOKIES) {
        this.SAVECOOKIES = SAVECOOKIES;
    }

    public boolean isSHOW_REQUEST_LOGS_FILE() {
        return SHOW_REQUEST_LOGS_FILE;
    }

    public void setSHOW_REQUEST_LOGS_FILE(boolean SHOW_REQUEST_LOGS_FILE) {
        this.SHOW_REQUEST_LOGS_FILE = SHOW_REQUEST_LOGS_FILE;
    }

    public String getFILE_LOG() {
        return FILE_LOG;
    }

    public void setFILE_LOG(String FILE_LOG) {
        this.FILE_LOG = FILE_LOG;
    }

    public int getTIMEOUT() {
        return TIMEOUT;
    }

    public void setTIMEOUT(int TIMEOUT) {
        this.TIMEOUT = TIMEOUT;
    }

    public int getATTEMPTS() {
        return ATTEMPTS;
    }

    public void setATTEMPTS(int ATTEMPTS) {
        this.ATTEMPTS = ATTEMPTS;
    }

    public float getBACKOFFMULTIPLIER() {
        return BACKOFFMULTIPLIER;
    }

    public void setBACKOFFMULTIPLIER(float BACKOFFMULTIPLIER) {
        this.BACKOFFMULTIPLIER = BACKOFFMULTIPLIER;
    }

    public BaseCertified getCertified() {
        return certified;
    }

    public void setCertified(BaseCertified certified) {
        this.certified = certified;
    }
}
