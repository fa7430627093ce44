/*
 * Gson-mapped tree node for a region, with a numeric code, a name, and child regions read from the
 * JSON key "sub".
 */
package app.picker;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegionNode{
    @SerializedName("code")
    public int code;
    @SerializedName("name")
    public String name;
    /**
     * Gson leaves this null when "sub" is missing.
     */
    @SerializedName("sub")
    public List<RegionNode> children;

    public int getCode(){
        return code;
    }

    public String getName() {
        return name;
    }

    public List<RegionNode> getChildren() {
        return children;
    }
}
