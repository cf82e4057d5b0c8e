package it.selsalix.informacittadino.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The actions of one dashboard build, by 1-based button row.
 */
public class DashboardConfig {

    private final Map<Integer, Action> actions = new HashMap<>();

    public void addAction(int row, Action action) {
        actions.put(row, action);
    }

    /**
     * Returns null when no action was added for the row.
     */
    public Action getAction(int row) {
        return actions.get(row);
    }
}
