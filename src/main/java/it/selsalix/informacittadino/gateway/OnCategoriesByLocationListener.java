package it.selsalix.informacittadino.gateway;

/**
 * Callback for when categories by location are fetched / fetching failed.
 */
public interface OnCategoriesByLocationListener {

    /**
     * Categories arrive as one string; a failure carries no detail.
     */
    void onGetCategoriesByLocation(String categories);

    void onFailedGetCategoriesByLocation();
}
