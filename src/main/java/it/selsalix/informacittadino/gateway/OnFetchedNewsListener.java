package it.selsalix.informacittadino.gateway;

import it.selsalix.informacittadino.entity.News;

import java.util.List;

/**
 * Callback for when news are fetched / fetching failed.
 */
public interface OnFetchedNewsListener {

    void onFetchedNewsSuccess(List<News> news);

    /**
     * From NewsGateway, type is NETWORK_ERROR or PARSE_ERROR.
     */
    void onError(int type);
}
