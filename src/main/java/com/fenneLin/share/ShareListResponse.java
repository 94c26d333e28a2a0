/*
 * Gson-mapped response whose JSON list field holds the shared paths; Expose marks it for
 * serialization.
 */
package com.fenneLin.share;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShareListResponse {
    
    @SerializedName("list")
    @Expose
    private List<String> paths;
    
    public final List<String> getPaths() {
        return paths;
    }
}
