/*
 * A label fixed at construction, paired with an on/off flag that is the only part that can change
 * afterwards.
 */
package com.RalraVio.Free.FileRecovery.model;

public class SwitchItem {
    private boolean enabled;
    private String label;

    public SwitchItem(boolean enabled, String label) {
        this.enabled = enabled;
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }
}
