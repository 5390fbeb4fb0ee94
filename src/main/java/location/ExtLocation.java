package location;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * A network fix: the location bean with the server's area, address and scene data.
 */
public class ExtLocation extends AmapLocation {
    /** area code, "" when unknown (the network filter compares it) */
    public String areaCode = "";
    /** tag of the stage that published the fix */
    public String stageTag;
    /** source type: 1 to 4 */
    public int sourceType;
    public String B;
    public String W;
    /** set when the network filter replaced the fix with a stored one */
    public boolean filtered;
    public boolean Z;
    /** status text, "" when none (the status upload sends it) */
    public String statusText = "";
    public String sceneId;
    public String stateId;
    public String sourceCode;
    public String country;
    public String province;
    public String city;
    public String district;
    public String cityCode;
    public String adCode;
    public String address;
    public String street;
    public String streetNumber;
    public String poiName;
    public String aoiName;
    public String description;
    public String road;

    public ExtLocation() {
        super("network", 0, -999);
    }

    public int getSourceType() {
        return sourceType;
    }
}
