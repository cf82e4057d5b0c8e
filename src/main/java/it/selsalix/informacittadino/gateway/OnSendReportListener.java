package it.selsalix.informacittadino.gateway;

/**
 * Callback for when report is sent / Error sending report.
 */
public interface OnSendReportListener {

    /**
     * ReportGateway also calls onReportSent on a failure callback carrying status 200.
     */
    void onReportSent();

    void onReportError();
}
