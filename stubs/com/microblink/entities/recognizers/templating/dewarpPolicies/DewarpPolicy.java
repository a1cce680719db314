// Stand-in for the scanning engine's dewarp policy (resolution of a region's image).
package com.microblink.entities.recognizers.templating.dewarpPolicies;

public interface DewarpPolicy {
}
