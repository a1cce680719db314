// Stand-in for the scanning engine's fixed-height dewarp policy.
package com.microblink.entities.recognizers.templating.dewarpPolicies;

public class FixedDewarpPolicy implements DewarpPolicy {
    public FixedDewarpPolicy(int dewarpHeight) {
    }

}
