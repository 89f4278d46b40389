/*
 * Builds absolute URIs for the api/v3 routes by joining one base URI with fixed relative paths.
 * The base is read from a new Settings object when an instance is constructed. Every accessor goes
 * through path, so setBaseUri changes the result of all later calls on that instance.
 */
package Logika.PFR;

import Logika.Sett.Settings;

public class Endpoints {

    private String baseUri;

    private static final String PIN = "api/v3/pin";
    private static final String ATTENTION = "api/v3/attention";
    private static final String INVOICES = "api/v3/invoices";
    private static final String ONLINE_STATUS = "api/v3/status";
    private static final String ENVIRONMENT_PARAMETERS = "api/v3/environment-parameters";
    private static final String STATUS_CODES = "api/v3/status-codes";

    private static final String AUDIT = "api/v3/sdc/audit";
    private static final String TOKEN = "api/v3/sdc/token";
    private static final String COMMANDS = "api/v3/sdc/commands";
    /**
     * This is returned with the literal {commandId} placeholder still unfilled, and a caller must
     * replace it before sending a request.
     */
    private static final String COMMAND_PROCESSED = "api/v3/sdc/commands/{commandId}";
    private static final String AUDIT_REQUEST_PAYLOAD = "api/v3/sdc/audit-proof";

    public Endpoints() {
        Settings sett = new Settings();
        baseUri = sett.baseUri;
    }

    /**
     * Inserts exactly one slash, so a base B gives B/api/v3/pin for PIN. A base that already ends
     * in a slash yields a double slash, and a null base puts the text null in front.
     */
    public String path(String endpoint) {
        return baseUri + "/" + endpoint;
    }

    public String token() {
        return path(TOKEN);
    }

    public String commands() {
        return path(COMMANDS);
    }

    public String onlineStatus() {
        return path(ONLINE_STATUS);
    }

    public String environmentParameters() {
        return path(ENVIRONMENT_PARAMETERS);
    }

    public String statusCodes() {
        return path(STATUS_CODES);
    }

    public String commandProcessed() {
        return path(COMMAND_PROCESSED);
    }

    public String invoices() {
        return path(INVOICES);
    }

    public String audit() {
        return path(AUDIT);
    }

    public String attention() {
        return path(ATTENTION);
    }

    public String pin() {
        return path(PIN);
    }

    public String auditRequestPayload() {
        return path(AUDIT_REQUEST_PAYLOAD);
    }

    public void setBaseUri(String baseUri) {
        this.baseUri = baseUri;
    }

    public String getBaseUri() {
        return baseUri;
    }

}
