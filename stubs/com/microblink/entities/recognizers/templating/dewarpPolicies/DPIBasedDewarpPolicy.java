// Stand-in for the scanning engine's DPI-based dewarp policy.
package com.microblink.entities.recognizers.templating.dewarpPolicies;

public class DPIBasedDewarpPolicy implements DewarpPolicy {
    public DPIBasedDewarpPolicy(int desiredDPI) {
    }

}
